/*
 * MIDlet entry point for one shared WorldCupCanvas. The constructor starts its thread, startApp
 * puts it on the display, pauseApp stops sound and hides it, and destroyApp stops the thread
 * before notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MBL_DEFAULT extends MIDlet {
   public static WorldCupCanvas canvas = new WorldCupCanvas();
   public static MBL_DEFAULT instance;
   public static Display display;
   
   public MBL_DEFAULT() {
   	canvas.startThread();
   	instance = this;
   }
  
   public void pauseApp() {
WorldCupCanvas.stopSound();
   	canvas.hideNotify();
   }
  
   public void destroyApp(boolean unconditional) {
   	canvas.stopThread();
   	canvas = null;
   	notifyDestroyed();
   }
  
   public void startApp() {
   	display = Display.getDisplay(this);
   	display.setCurrent(canvas);
   	canvas.showNotify();
   }
}
