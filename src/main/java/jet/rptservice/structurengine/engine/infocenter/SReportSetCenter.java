/*
 * Exposes one report set's direct and full info and forwards name, data set and report set queries
 * to the SRptSetEngine it was built with. getJavaFormula loads a named Java formula through the
 * engine's universe. After clearMem the plain getters return null, and the methods that call
 * through the engine or directInfo throw.
 */
package jet.rptservice.structurengine.engine.infocenter;

import com.mirevo.util.JRLog;

import java.io.FileNotFoundException;
import java.io.IOException;

import jet.formula.JavaFormula;
import jet.jetc.ReadFailureException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.infocenter.IReportSetCenter;
import jet.rptservice.structurengine.engine.SRptSetEngine;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;

public class SReportSetCenter implements IReportSetCenter {

    private SRptSetEngine engine;
    private RptSetDirectInfo directInfo;
    private RptSetFullInfo fullInfo;

    public SReportSetCenter(SRptSetEngine engine, RptSetDirectInfo directInfo, RptSetFullInfo fullInfo) {
        this.engine = engine;
        this.directInfo = directInfo;
        this.fullInfo = fullInfo;
    }

    public RptSetDirectInfo getRptSetDirectInfo() {
        return directInfo;
    }

    public RptSetFullInfo getRptSetFullInfo() {
        return fullInfo;
    }

    /**
     * Read from directInfo, whereas getRptSet below asks the engine.
     */
    public JetRptReportSet getReportSet() {
        return directInfo.getReportSet();
    }

    public String[] getReportNames() {
        return engine.getReportNames();
    }

    public String[] getDataSetNames() {
        return engine.getDataSetNames();
    }

    @Override
    public JetRptReportSet getRptSet() {
        return engine.getReportSet();
    }

    public String getRptSetName() {
        return engine.getRptSetName();
    }

    public JavaFormula getJavaFormula(String formulaName) {
        // Logging the universe's hash code lets traces show which universe instance did the load.
        JRLog.trace(6, "before load java formula, universe: " + ((Object) engine.getUniverse()).hashCode());
        try {
            return engine.getUniverse().loadJavaFormula(formulaName);
        } catch (ReadFailureException e) {
            JRLog.error(2, e);
        } catch (FileNotFoundException e) {
            JRLog.error(2, e);
        } catch (GenerateFormulasCodeException e) {
            JRLog.error(2, e);
        } catch (ClassNotFoundException e) {
            JRLog.error(2, e);
        } catch (IOException e) {
            JRLog.error(2, e);
        } catch (InstantiationException e) {
            JRLog.error(2, e);
        } catch (IllegalAccessException e) {
            JRLog.error(2, e);
        } catch (LoadJavaFormulaException e) {
            JRLog.error(2, e);
        }
        return null;
    }

    public void clearMem() {
        this.engine = null;
        this.directInfo = null;
        this.fullInfo = null;
    }
}
