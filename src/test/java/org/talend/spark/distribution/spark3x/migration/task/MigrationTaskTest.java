/*
 * Before each test, registers a repository factory that records or refuses saves, along with a
 * distribution holding versions V33 and V3X. Each test then runs a single task on a built job or
 * connection and checks the ExecutionResult, the version left on the item, and the list of saved
 * items. The expected successes each save the item exactly once and nothing else. The expected
 * no-ops save nothing, and a failing save is expected to turn into FAILURE.
 */
package org.talend.spark.distribution.spark3x.migration.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.migration.AbstractBDJobMigrationTask.ExecutionResult;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.hadoop.distribution.ESparkVersion;
import org.talend.hadoop.distribution.component.SparkComponent;
import org.talend.hadoop.distribution.helper.HadoopDistributionsHelper;
import org.talend.hadoop.distribution.model.DistributionBean;
import org.talend.hadoop.distribution.model.DistributionVersion;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.repository.model.IRepositoryService;
import org.talend.repository.model.hadoopcluster.HadoopClusterConnectionItem;

/**
 * Runs the two migration tasks as the host does, with a repository factory that records saves.
 */
class MigrationTaskTest {

    /**
     * JUnit Jupiter creates a new test instance per test method by default, so this list starts
     * empty in every test. Comparing it with List.of(item) checks for exactly one save.
     */
    private final List<Item> saved = new ArrayList<>();

    /**
     * This is false unless a test sets it, which makes every later save throw.
     */
    private boolean failSaves;

    /**
     * The register and HADOOP are static singletons, so re-registering here resets whatever an
     * earlier test replaced, such as the distributions changed in
     * connectionsOutsideTheRuleAreLeftAlone.
     */
    @BeforeEach
    void registerHost() {
        IProxyRepositoryFactory factory = new IProxyRepositoryFactory() {

            public void save(Item item) throws PersistenceException {
                // The check comes before the add, so a refused save leaves saved unchanged.
                if (failSaves) {
                    throw new PersistenceException("save failed");
                }
                saved.add(item);
            }

            public void save(Item item, boolean flag) throws PersistenceException {
                save(item);
            }
        };
        GlobalServiceRegister.getDefault().registerService(IRepositoryService.class,
                (IRepositoryService) () -> factory);
        // V33 lists only SPARK_3_3, while V3X lists SPARK_3_X first and SPARK_3_3 second; that
        // order is what connectionWhoseFirstSparkVersionIsNot33IsSavedUnchanged depends on.
        HadoopDistributionsHelper.HADOOP.setDistributions(new DistributionBean("Universal",
                version("V33", ESparkVersion.SPARK_3_3), version("V3X", ESparkVersion.SPARK_3_X, ESparkVersion.SPARK_3_3)));
    }

    @Test
    void kubernetesJobMovesToSpark3X() {
        ProcessItem job = job("KUBERNETES");
        assertEquals(ExecutionResult.SUCCESS_NO_ALERT, new UpdateRemovedSparkKubernetes().execute(job));
        // SPARK_VERSION is expected to go from SPARK_2_4 to SPARK_3_X.
        assertEquals("SPARK_3_X", sparkVersion(job));
        assertEquals(List.of(job), saved);
    }

    @Test
    void livyKnoxJobMovesToSpark3X() {
        ProcessItem job = job("LIVY_KNOX");
        assertEquals(ExecutionResult.SUCCESS_NO_ALERT, new UpdateRemovedLivyKnox().execute(job));
        assertEquals("SPARK_3_X", sparkVersion(job));
        assertEquals(List.of(job), saved);
    }

    @Test
    void livyKnoxConnectionOnSpark33MovesToSpark3X() {
        HadoopClusterConnectionItem item = connection("LIVY_KNOX", "V33");
        assertEquals(ExecutionResult.SUCCESS_NO_ALERT, new UpdateRemovedLivyKnox().execute(item));
        // The expected dfVersion is the Spark version name SPARK_3_X, not one of the registered
        // version ids V33 or V3X.
        assertEquals("SPARK_3_X", item.getConnection().getDfVersion());
        assertEquals(List.of(item), saved);
    }

    @Test
    void otherJobsAndItemsAreLeftAlone() {
        // A YARN_CLIENT job, a LIVY_KNOX connection given to the Kubernetes task, and an item that
        // is neither a job nor a connection are each expected to give NOTHING_TO_DO without any
        // save.
        ProcessItem yarnJob = job("YARN_CLIENT");
        assertEquals(ExecutionResult.NOTHING_TO_DO, new UpdateRemovedSparkKubernetes().execute(yarnJob));
        assertEquals(ExecutionResult.NOTHING_TO_DO, new UpdateRemovedLivyKnox().execute(yarnJob));
        assertEquals(ExecutionResult.NOTHING_TO_DO,
                new UpdateRemovedSparkKubernetes().execute(connection("LIVY_KNOX", "V33")));
        assertEquals(ExecutionResult.NOTHING_TO_DO, new UpdateRemovedLivyKnox().execute(new Item() {
        }));
        assertTrue(saved.isEmpty());
    }

    @Test
    void failedSaveGivesFailure() {
        // With saves refused, the same inputs that succeed in the tests above are expected to give
        // FAILURE.
        failSaves = true;
        assertEquals(ExecutionResult.FAILURE, new UpdateRemovedSparkKubernetes().execute(job("KUBERNETES")));
        assertEquals(ExecutionResult.FAILURE, new UpdateRemovedLivyKnox().execute(job("LIVY_KNOX")));
        assertEquals(ExecutionResult.FAILURE, new UpdateRemovedLivyKnox().execute(connection("LIVY_KNOX", "V33")));
    }

    @Test
    void connectionsOutsideTheRuleAreLeftAlone() {
        // Two cases are rejected here: a connection that is not in LIVY_KNOX mode, and the id V99,
        // for which getVersion finds no entry.
        assertEquals(ExecutionResult.NOTHING_TO_DO, new UpdateRemovedLivyKnox().execute(connection("YARN_CLIENT", "V33")));
        assertEquals(ExecutionResult.NOTHING_TO_DO, new UpdateRemovedLivyKnox().execute(connection("LIVY_KNOX", "V99")));
        // After this call, the only distribution is "Universal 2" holding V33 alone. The same
        // connection that migrates in livyKnoxConnectionOnSpark33MovesToSpark3X is then expected
        // to be left alone, and this replacement lasts until the next registerHost.
        HadoopDistributionsHelper.HADOOP.setDistributions(new DistributionBean("Universal 2", version("V33", ESparkVersion.SPARK_3_3)));
        assertEquals(ExecutionResult.NOTHING_TO_DO, new UpdateRemovedLivyKnox().execute(connection("LIVY_KNOX", "V33")));
        assertTrue(saved.isEmpty());
    }

    @Test
    void connectionWhoseFirstSparkVersionIsNot33IsSavedUnchanged() {
        // V3X reports SPARK_3_X before SPARK_3_3. The task is still expected to succeed and save
        // once, but to leave dfVersion at V3X.
        HadoopClusterConnectionItem item = connection("LIVY_KNOX", "V3X");
        assertEquals(ExecutionResult.SUCCESS_NO_ALERT, new UpdateRemovedLivyKnox().execute(item));
        assertEquals("V3X", item.getConnection().getDfVersion());
        assertEquals(List.of(item), saved);
    }

    private static DistributionVersion version(String id, ESparkVersion... sparkVersions) {
        // The lambda returns a new LinkedHashSet in argument order on each call, so a version's
        // Spark versions keep the order they were listed in.
        return new DistributionVersion(id, (SparkComponent) () -> new LinkedHashSet<>(List.of(sparkVersions)));
    }

    private static ProcessItem job(String sparkMode) {
        ProcessItem job = new ProcessItem();
        // SPARK_VERSION is always at index 1, which is where sparkVersion reads it.
        job.getProcess().getParameters().getElementParameter().addAll(List.of(
                new ElementParameterType("SPARK_MODE", sparkMode), new ElementParameterType("SPARK_VERSION", "SPARK_2_4")));
        return job;
    }

    private static HadoopClusterConnectionItem connection(String sparkMode, String version) {
        HadoopClusterConnectionItem item = new HadoopClusterConnectionItem();
        item.getConnection().getParameters().put("CONN_PARA_KEY_SPARK_MODE", sparkMode);
        item.getConnection().setDfVersion(version);
        return item;
    }

    private static String sparkVersion(ProcessItem job) {
        // SPARK_VERSION is the second parameter of the jobs built here.
        return job.getProcess().getParameters().getElementParameter().get(1).getValue();
    }
}
