/*
 * Wires a console-printing repository factory and one distribution with two versions into the
 * global registers. It then builds three jobs and two connections and runs the two migration tasks
 * on every item, printing each result with the item's Spark or distribution version after the run.
 * Tasks run one after another in ascending getOrder() order, and each task goes over all items in
 * insertion order, so the second task sees whatever the first one changed. Both registers are
 * static singletons, and they are filled once at the start of main.
 */
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.migration.AbstractBDJobMigrationTask;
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
import org.talend.spark.distribution.spark3x.migration.task.UpdateRemovedLivyKnox;
import org.talend.spark.distribution.spark3x.migration.task.UpdateRemovedSparkKubernetes;

/**
 * Does the host's part: registers a repository service and a distribution, builds a few items and
 * runs both migration tasks, in the order of getOrder(), on every item.
 */
public class HostExample {

    /**
     * Labels used for printing. LinkedHashMap keeps insertion order, so items run and print in the
     * order they were put. The item classes keep Object's equals and hashCode, so each built item
     * is its own key even when two have equal contents.
     */
    private static final Map<Item, String> names = new LinkedHashMap<>();

    public static void main(String[] args) {
        // Saves only print the item's label; an item that is not in names prints as null.
        IProxyRepositoryFactory factory = new IProxyRepositoryFactory() {

            public void save(Item item) {
                System.out.println("  saved " + names.get(item));
            }

            // The flag is ignored, so both overloads print the same line.
            public void save(Item item, boolean flag) {
                save(item);
            }
        };
        // The lambda implements IRepositoryService's one method and hands out the factory above;
        // registering under the same class again would replace this entry.
        GlobalServiceRegister.getDefault().registerService(IRepositoryService.class,
                (IRepositoryService) () -> factory);
        // One distribution with two version ids: the SPARK_3_3 id lists SPARK_3_3 before
        // SPARK_3_X, and the SPARK_3_X id lists SPARK_3_X alone.
        HadoopDistributionsHelper.HADOOP.setDistributions(new DistributionBean("Universal",
                version("SPARK_3_3", ESparkVersion.SPARK_3_3, ESparkVersion.SPARK_3_X),
                version("SPARK_3_X", ESparkVersion.SPARK_3_X)));

        // Three jobs that differ only in SPARK_MODE, each starting at SPARK_VERSION SPARK_2_4,
        // then two LIVY_KNOX connections that differ only in dfVersion.
        names.put(job("KUBERNETES"), "Kubernetes job");
        names.put(job("LIVY_KNOX"), "Livy Knox job");
        names.put(job("YARN_CLIENT"), "YARN job");
        names.put(connection("SPARK_3_3"), "3.3 connection");
        names.put(connection("SPARK_3_X"), "3.X connection");

        // List.of is immutable, so it is copied into an ArrayList before sorting.
        List<AbstractBDJobMigrationTask> tasks = new ArrayList<>(
                List.of(new UpdateRemovedLivyKnox(), new UpdateRemovedSparkKubernetes()));
        // Sorting by the Date from getOrder() puts the earlier task first; a null order would make
        // the comparator throw NullPointerException.
        tasks.sort(Comparator.comparing(AbstractBDJobMigrationTask::getOrder));
        for (AbstractBDJobMigrationTask task : tasks) {
            for (Map.Entry<Item, String> entry : names.entrySet()) {
                Object result = task.execute(entry.getKey());
                // The version is read after execute, so it shows the state this task left rather
                // than the starting value.
                System.out.println(task.getClass().getSimpleName() + ", " + entry.getValue() + ": " + result
                        + ", version " + versionOf(entry.getKey()));
            }
        }
    }

    /**
     * Each call of the component's lambda builds a new LinkedHashSet in argument order, so
     * version("SPARK_3_3", SPARK_3_3, SPARK_3_X) reports [SPARK_3_3, SPARK_3_X]; repeated
     * arguments collapse to one.
     */
    private static DistributionVersion version(String id, ESparkVersion... sparkVersions) {
        return new DistributionVersion(id, (SparkComponent) () -> new LinkedHashSet<>(List.of(sparkVersions)));
    }

    /**
     * SPARK_MODE goes in at index 0 and SPARK_VERSION at index 1, which is the position versionOf
     * reads.
     */
    private static Item job(String sparkMode) {
        ProcessItem job = new ProcessItem();
        job.getProcess().getParameters().getElementParameter().addAll(List.of(
                new ElementParameterType("SPARK_MODE", sparkMode), new ElementParameterType("SPARK_VERSION", "SPARK_2_4")));
        return job;
    }

    /**
     * The mode is always LIVY_KNOX; only the distribution version id varies.
     */
    private static Item connection(String version) {
        HadoopClusterConnectionItem item = new HadoopClusterConnectionItem();
        item.getConnection().getParameters().put("CONN_PARA_KEY_SPARK_MODE", "LIVY_KNOX");
        item.getConnection().setDfVersion(version);
        return item;
    }

    private static String versionOf(Item item) {
        // Connections report their distribution version id. Any other item is treated as a job, so
        // an item of a third type would fail the cast with ClassCastException.
        if (item instanceof HadoopClusterConnectionItem connectionItem) {
            return connectionItem.getConnection().getDfVersion();
        }
        // SPARK_VERSION is the second parameter of the jobs built here.
        return ((ProcessItem) item).getProcess().getParameters().getElementParameter().get(1).getValue();
    }
}
