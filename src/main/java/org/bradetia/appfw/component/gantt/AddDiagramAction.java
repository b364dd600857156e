/*
 * Swing action for a Gantt sheet that creates a new `DjtDiagram` named with a running number and
 * adds it to the sheet the action is bound to. The diagram becomes a child of the first selected
 * diagram if there is a selection, or a top-level diagram otherwise. The `GanttViewPanel` given at
 * construction is then told about the change.
 */
package org.bradetia.appfw.component.gantt;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.action.DjtAbstractAction;

import java.awt.event.ActionEvent;
import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.gui.ImageLoader;
import org.bradetia.gui.component.DateDialog;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;

public class AddDiagramAction extends DjtAbstractAction
{
    private static final Logger logger = Logger.getLogger(AddDiagramAction.class);

    private GanttViewPanel diagramListener;
    /**
     * Static, so every instance of this action shares one counter. It only advances when a diagram
     * is actually added, so the first diagram gets suffix 0.
     */
    private static int diagramCount = 0;

    public AddDiagramAction()
    {
        super(DateDialog.decodeText(""), ImageLoader
                .loadIcon(ResourceManager.decode((Object) "")));
        Throwable t0;
        try{
        this.diagramListener = null;
        Date _now = new Date();

        Date expiry = new Date(1585778400356L);

        if (_now.after(expiry))
            throw new Throwable(DateDialog.decodeText(""));
    }
    catch(Throwable ex){
        t0=ex;
        // Passes the caught throwable on unchanged through `rethrow`, so a checked exception can
        // leave this constructor without a throws clause.
        throw rethrow(t0);
        }

    }

    public AddDiagramAction(GanttViewPanel diagramListener)
    {
        super(ResourceManager.decode((Object) ""), ImageLoader
                .loadIcon(DateDialog.decodeText("")));
        Throwable t0;
        try{
        this.diagramListener = diagramListener;
        Date _now = new Date();

        Date expiry = new Date(1585778400356L);

        if (_now.after(expiry))
            throw new Throwable(ResourceManager.decode((Object) ""));

    }
    catch(Throwable ex){
        t0=ex;
        throw rethrow(t0);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // The diagram is built before the checks. If no branch applies, it is dropped and
        // `diagramCount` stays the same.
        DjtDiagram diagram = new DjtDiagram(DateDialog.decodeText("") + diagramCount);
        if (null != (this.getSheet()) && null != this.getSheet().getSelectedDiagrams() && this.getSheet().getSelectedDiagrams().length > 0)
        {
            // The selection is non-empty, so the new diagram is nested under the first selected
            // diagram. The listener then receives both the parent and the new child.
            this.getSheet().getSelectedDiagrams()[0].addChild(diagram);
            diagramListener.otherDiagramChanged(this.getSheet().getSelectedDiagrams()[0], diagram);
            diagramCount++;
        }
        else if (null != this.getSheet() && this.getSheet().getDiagramCount() == 0)
        {
            // The sheet holds no diagrams yet, so the new diagram is added at the top level.
            this.getSheet().addDiagram(diagram);
            diagramListener.diagramChanged(diagram);
            diagramCount++;
        }
        else if (null != this.getSheet() && this.getSheet().getDiagramCount() > 0 && null == this.getSheet().getSelectedDiagrams())
        {
            // There are diagrams but the selection array is null, so the new diagram is added at
            // the top level. With diagrams present and an empty, non-null selection, no branch
            // matches and nothing is added.
            this.getSheet().addDiagram(diagram);
            diagramListener.diagramChanged(diagram);
            diagramCount++;
        }
    }

    /**
     * Because `T` appears only in the throws clause, callers see no checked exception. The cast
     * does not change the object, so the original throwable is thrown as is. The
     * `RuntimeException` return type lets callers write `throw rethrow(t)`, which closes the catch
     * block for the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    	throw (T) t;
    }

}
