/*
 * Shows two images centred on a full-screen canvas. After five seconds, or on any key press, it
 * hands control to the quiz's showEndAd. A thread started in showNotify repaints every 100 ms and
 * checks the elapsed time. hideNotify clears animThread, which ends that loop, and the next
 * showNotify restarts the clock with a fresh thread. The owner assigns logoImage and messageImage
 * before showing the canvas, because paint reads both.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

 public final class PublisherSplashCanvas 
 extends Canvas 
 implements Runnable 
 {

	 /**
	  * Assigned directly by the owning Quiz after construction; paint calls getHeight and getWidth
	  * on both images.
	  */
	 Image logoImage;
   Image messageImage;

	 private Quiz quiz = null;

	 /**
	  * Stays -1, which disables the timeout test in run, until the constructor sets 5000 ms.
	  */
	 private long timeout = -1;
	 private long startTime = 0;
	 private Thread animThread = null;

	 private int screenWidth;
   private int screenHeight;
  
   public PublisherSplashCanvas (Quiz quiz, int width, int height) 
	 {
	    setFullScreenMode (true);
	    this.quiz = quiz;
	    this.timeout = 5000;
      this.screenWidth = width;
      this.screenHeight = height;
	 }

   public final void paint (Graphics g) 
	 {
	 
    g.setColor (0x000);
    g.fillRect (0, 0, this.screenWidth, this.screenHeight);
    int totalHeight = logoImage.getHeight() + messageImage.getHeight();
    // Centres the two images plus a 20-pixel gap as one block; e.g. screen 320, logo 100 and
    // message 60 give (320 - 180) / 2 = 70.
    int y = (this.screenHeight - (totalHeight + 20)) / 2;
    g.drawImage (logoImage, (this.screenWidth - logoImage.getWidth()) / 2, y, Graphics.LEFT | Graphics.TOP);
    g.drawImage (messageImage, (this.screenWidth - messageImage.getWidth()) / 2, y + logoImage.getHeight() + 20, Graphics.LEFT | Graphics.TOP);
	 }
  
   public final void run () {
	  
     try
	 {
	  Thread thisThread = Thread.currentThread ();
	  
        // The loop runs only while this thread is still the registered animThread, so nulling that
        // field stops it at the next pass.
        while (animThread == thisThread)
		{
         repaint ();
		 
         if (timeout > 0 && System.currentTimeMillis () - startTime > timeout)
		 {
             if (quiz != null)
			 {
                 quiz.showEndAd ();
             }
             this.animThread  = null;
             return;
         }

         try
		 {
            Thread.sleep (100);
         } catch (Exception ex) {}
      }
	 } catch (Exception e) {}
    }

  public final void showNotify () 
	{
    	
    	// The null check means repeated showNotify calls never start a second thread or reset the
    	// clock of a running one.
    	if (animThread == null) 
		{
    		startTime = System.currentTimeMillis ();
    		animThread = new Thread (this);
    		animThread.start ();
    	}
    }
    
    public final void hideNotify ()
	{
        animThread = null;
    }
    
    public final void keyPressed (int keyCode) 
	{
        if (quiz != null) 
		{
            quiz.showEndAd ();
        }
    }

 }
