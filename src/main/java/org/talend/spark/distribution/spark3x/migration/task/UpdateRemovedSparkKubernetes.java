/*
 * Moves jobs whose Spark mode is Kubernetes to the Spark 3.X version value. The execute method
 * reads the process-level parameters and picks out SPARK_VERSION and SPARK_MODE. Only when the
 * mode matches Kubernetes does it rewrite the version and save the item through the repository
 * factory. A missing process or parameter list, or another mode, gives NOTHING_TO_DO, and an
 * exception during the update gives FAILURE.
 */
package org.talend.spark.distribution.spark3x.migration.task;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.migration.AbstractBDJobMigrationTask;
import org.talend.core.model.properties.Item;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ParametersType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.hadoop.distribution.ESparkVersion;
import org.talend.hadoop.distribution.constants.apache.ESparkMode;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.repository.model.IRepositoryService;

/**
 * Moves jobs that use the Kubernetes Spark mode to Spark 3.X.
 */
public class UpdateRemovedSparkKubernetes extends AbstractBDJobMigrationTask {


    @Override
    public ExecutionResult execute(Item item) {
        boolean fullMigrationSucceded = true;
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
        // This is a single pass over the element parameters, and the last parameter with a given
        // name wins.
        for (Object object : parameters.getElementParameter()) {
            ElementParameterType parameter = (ElementParameterType) object;
            if ("SPARK_VERSION".equals(parameter.getName())) {
                spark_version = parameter;
            } else if ("SPARK_MODE".equals(parameter.getName())) {
                sparkMode = parameter;
            }
        }
        boolean modified = false;
        // A null or different mode skips the update entirely, so the item is not saved.
        if (sparkMode != null && ESparkMode.KUBERNETES.getValue().equals(sparkMode.getValue())) {
            try {
                spark_version.setValue(ESparkVersion.SPARK_3_X.getSparkVersion());
                IRepositoryService service = (IRepositoryService) GlobalServiceRegister.getDefault()
                        .getService(IRepositoryService.class);
                //just save the items for there are some changed
                IProxyRepositoryFactory factory = service
                        .getProxyRepositoryFactory();
                // The item is saved with the boolean flag set; modified becomes true only after
                // the save returns, so a failing save never reports success.
                factory.save(item, true);
                modified = true;
            } catch (Exception e) {
                fullMigrationSucceded = false;
                e.printStackTrace();
            }
        }
        // Failure takes priority; otherwise SUCCESS_NO_ALERT is returned only when the item was
        // actually saved.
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
        GregorianCalendar gc = new GregorianCalendar(2024, Calendar.SEPTEMBER, 24, 12, 0, 0);
        return gc.getTime();
    }
}
