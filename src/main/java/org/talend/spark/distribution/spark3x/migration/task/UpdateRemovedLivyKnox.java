/*
 * Moves items whose Spark mode is Livy Knox to the Spark 3.X version value, with one execute
 * method that handles two kinds of item. For a Hadoop cluster connection, it finds the Universal
 * distribution and resolves the connection's stored version against it. When the first Spark
 * version reported there is Spark 3.3, it rewrites the version to Spark 3.X, and then it saves the
 * item. For any other item, it scans the process-level parameters for SPARK_VERSION and
 * SPARK_MODE, and when the mode is Livy Knox it sets the version and saves. Outcomes are reported
 * as NOTHING_TO_DO, SUCCESS_NO_ALERT or FAILURE.
 */
package org.talend.spark.distribution.spark3x.migration.task;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.migration.AbstractBDJobAndWizardMigrationTask;
import org.talend.core.model.properties.Item;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ParametersType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.hadoop.distribution.ESparkVersion;
import org.talend.hadoop.distribution.component.SparkComponent;
import org.talend.hadoop.distribution.constants.apache.ESparkMode;
import org.talend.hadoop.distribution.helper.HadoopDistributionsHelper;
import org.talend.hadoop.distribution.model.DistributionBean;
import org.talend.hadoop.distribution.model.DistributionVersion;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.repository.model.IRepositoryService;
import org.talend.repository.model.hadoopcluster.HadoopClusterConnection;
import org.talend.repository.model.hadoopcluster.HadoopClusterConnectionItem;

/**
 * Moves jobs and Hadoop cluster connections that use the Livy Knox Spark mode to Spark 3.X.
 */
public class UpdateRemovedLivyKnox extends AbstractBDJobAndWizardMigrationTask {


    @Override
    public ExecutionResult execute(Item item) {
        // These two flags decide the final result: a caught exception gives FAILURE, and otherwise
        // a completed save gives SUCCESS_NO_ALERT and no save gives NOTHING_TO_DO.
        boolean fullMigrationSucceded = true;
        boolean modified = false;
        if (item instanceof HadoopClusterConnectionItem hcItem) {
            final DistributionBean[] distributions = HadoopDistributionsHelper.HADOOP.getDistributions();
            if (null != distributions && distributions.length > 0) {
                HadoopClusterConnection hcConnection = (HadoopClusterConnection) hcItem.getConnection();
                // This is null when no registered distribution has the display name Universal, and
                // that case returns NOTHING_TO_DO after the mode check.
                DistributionBean universalDistribution = Arrays.stream(distributions).filter(e -> e.getDisplayName().equals("Universal")).findFirst().orElse(null);
                // Only connections whose CONN_PARA_KEY_SPARK_MODE parameter equals the Livy Knox
                // value go on; a missing key yields null, which fails the comparison.
                if (!ESparkMode.LIVY_KNOX.getValue().equals(hcConnection.getParameters().get("CONN_PARA_KEY_SPARK_MODE"))
                ) {
                    return ExecutionResult.NOTHING_TO_DO;
                }

                if (null == universalDistribution) {
                    return ExecutionResult.NOTHING_TO_DO;
                }
                // If the stored version is unknown to the Universal distribution or is not a Spark
                // component, control falls to the end with both flags untouched, giving
                // NOTHING_TO_DO.
                DistributionVersion version = universalDistribution.getVersion(hcConnection.getDfVersion(), false);
                if (version != null && version.hadoopComponent instanceof SparkComponent) {
                    List<String> removedSparkVersions = List.of(ESparkVersion.SPARK_3_3.getSparkVersion());
                    Set<ESparkVersion> eSparkVersionList = ((SparkComponent) version.hadoopComponent).getSparkVersions();
                    // This takes the first entry of the component's version set; for example, if
                    // that entry is Spark 3.3, it matches the single removed value and the
                    // connection is moved to Spark 3.X.
                    String supportString = eSparkVersionList.stream().map(i -> i.getSparkVersion()).findFirst().orElse(null);

                    if (supportString != null && removedSparkVersions.contains(supportString)) {
                        hcConnection.setDfVersion(ESparkVersion.SPARK_3_X.getSparkVersion());
                    }
                    IRepositoryService service = (IRepositoryService) GlobalServiceRegister
                            .getDefault().getService(IRepositoryService.class);
                    IProxyRepositoryFactory factory = service.getProxyRepositoryFactory();

                    // The connection is saved and SUCCESS_NO_ALERT is returned whether or not the
                    // version was rewritten; a persistence error is handed to the exception
                    // handler and reported as FAILURE.
                    try {
                        factory.save(item);
                        return ExecutionResult.SUCCESS_NO_ALERT;
                    } catch (PersistenceException e) {
                        ExceptionHandler.process(e);
                        return ExecutionResult.FAILURE;
                    }
                }

            }
        } else {
            ProcessType processType = getProcessType(item);
            if (processType == null) {
                return ExecutionResult.NOTHING_TO_DO;
            }

            ParametersType parameters = processType.getParameters();
            if (parameters == null) {
                return ExecutionResult.NOTHING_TO_DO;
            }

            ElementParameterType spark_version = null;
            ElementParameterType sparkMode = null;
            // If a parameter name appears more than once, the last match wins.
            for (Object object : parameters.getElementParameter()) {
                ElementParameterType parameter = (ElementParameterType) object;
                if ("SPARK_VERSION".equals(parameter.getName())) {
                    spark_version = parameter;
                } else if ("SPARK_MODE".equals(parameter.getName())) {
                    sparkMode = parameter;
                }
            }

            // Jobs in any other mode, or without a SPARK_MODE parameter, are not saved and end as
            // NOTHING_TO_DO.
            if (sparkMode != null && ESparkMode.LIVY_KNOX.getValue().equals(sparkMode.getValue())) {
                try {
                    // Any exception from here through the save is caught below and turns the
                    // result into FAILURE, leaving modified false.
                    spark_version.setValue(ESparkVersion.SPARK_3_X.getSparkVersion());
                    IRepositoryService service = (IRepositoryService) GlobalServiceRegister.getDefault()
                            .getService(IRepositoryService.class);
                    //just save the items for there are some changed
                    IProxyRepositoryFactory factory = service
                            .getProxyRepositoryFactory();
                    factory.save(item, true);
                    modified = true;
                } catch (Exception e) {
                    fullMigrationSucceded = false;
                    e.printStackTrace();
                }
            }
        }
        if (fullMigrationSucceded) {
            if (modified) {
                return ExecutionResult.SUCCESS_NO_ALERT;
            } else {
                return ExecutionResult.NOTHING_TO_DO;
            }
        } else {
            return ExecutionResult.FAILURE;
        }
    }


    @Override
    public Date getOrder() {
        // This builds a fixed point in time from calendar fields in the default time zone, and
        // returns a new Date on each call.
        GregorianCalendar gc = new GregorianCalendar(2025, Calendar.DECEMBER, 4, 12, 0, 0);
        return gc.getTime();
    }
}
