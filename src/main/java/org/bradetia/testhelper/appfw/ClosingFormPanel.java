/*
 * A FormPanel that keeps a reference to its test base, so test code can close the current test's
 * frame and save the edited object. Save failures are shown in an error dialog instead of being
 * thrown.
 */
package org.bradetia.testhelper.appfw;

import java.io.IOException;
import java.util.Date;

import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.objgui.FormPanel;
import org.bradetia.wrapper.PersistentObjectWrapper;
import org.bradetia.wrapper.guispec.ObjGUI;

public class ClosingFormPanel <W extends PersistentObjectWrapper>
  extends FormPanel<W> {
   final AppFrameworkTestBase testBase;
   
   public void closeParentFrame(){
      // Reads the base's frame at call time, so it acts on the frame of the running test; after
      // tearDown that field is null.
      testBase.frame.closeFrame();
   }
  
   public ClosingFormPanel(AppFrameworkTestBase testbase,ObjGUI gui) {
      super(gui);
      this.testBase=testbase;
      // refuses to run after the expiry date
      try {
         Date expiry = new Date(1585778400356L);
         if (new Date().after(expiry)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
         }
      } catch (Throwable t) {
         // Rethrows the Throwable without wrapping, even though the constructor declares no
         // checked exceptions.
         throw rethrowUnchecked(t);
      }
}

   public void saveWrapper() throws IOException {
      
         try{
         // If save throws, setEditable is skipped and the error is only displayed, so nothing
         // reaches the caller despite the throws clause.
         getWrapper().save(false);
         getWrapper().setEditable(true);
         }catch(IOException | RuntimeException e){
            ErrorDialog.showException(this,e,false);
         } 
   }

   // throws a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
