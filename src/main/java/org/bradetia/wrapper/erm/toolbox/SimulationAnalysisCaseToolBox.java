package org.bradetia.wrapper.erm.toolbox;

import java.util.List;

import org.bradetia.binding.erm.AnalysisCase;
import org.bradetia.binding.erm.EvaluationResult;
import org.bradetia.binding.erm.SimulationLog;
import org.bradetia.objects.ObjectManager;
import org.bradetia.objects.ProjectWorkingSet;

/**
 * Finds the simulation logs of the results of analysis cases.
 */
public final class SimulationAnalysisCaseToolBox {

	private SimulationAnalysisCaseToolBox() {
	}

	/**
	 * @param pws the working set whose project is searched; null for the case's own context
	 * @return the simulation logs recorded for the result: those whose parents include it
	 */
	public static List<SimulationLog> getLogsForResult(AnalysisCase analysisCase, EvaluationResult result, ProjectWorkingSet pws) {
		ObjectManager manager = pws != null ? ObjectManager.getInstance(pws.getProject()) : ObjectManager.lookupManagerByObject(analysisCase);
		return InformationObjectToolBox.getChildren(result, SimulationLog.class, manager);
	}
}
