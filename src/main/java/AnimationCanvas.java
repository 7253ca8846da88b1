/*
 * Full-screen splash canvas that clears to a background colour, optionally draws a background
 * image, and centres either the whole loaded image or one frame cut from a horizontal strip of
 * frames. The constructors set the strip layout through loadFrames. run advances currentFrame and
 * repaints every frameDelay milliseconds for as long as the running thread is the one held in
 * animThread. Any key press or screen tap hands this canvas to actionListener.onSplashDone.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimationCanvas
  extends Canvas implements Runnable
{
     Image image  = null;
     Image background  = null;

     Quiz actionListener = null;
     private int backgroundColor = 0xffffff;
     private int frameDelay = 50;
     private int currentFrame = 0;
     private int frameWidth = 0;
     private int frameHeight = 0;
     private int columns = 0;
     private int frameCount = 0;
     Thread animThread;

     /** Creates a new instance of AnimationCanvas */
     public AnimationCanvas() {
          setFullScreenMode(true);
     }
     public AnimationCanvas(String fileName){
          setFullScreenMode(true);
          // A frame width of 0 with a single frame makes paint take the single-frame branch, so
          // the whole image is drawn centred.
          loadFrames( fileName, 0,0,1);
     }
     public AnimationCanvas(String imageFileName, int bgColor){
          setFullScreenMode(true);
          // Treats the image as eight frames, each 15 pixels wide, laid out in one row, so paint
          // shows one frame at a time.
          loadFrames( imageFileName, 15, 8, 1);
          backgroundColor = bgColor;
     }

     private  void loadFrames( String fileName, int width, int totalFrames, int animationDelay ){
          frameWidth = width;
          frameCount = totalFrames;
          // Setting columns to the frame count puts every frame in a single row, so paint's row
          // offset is always 0.
          columns = totalFrames;
          try{
              image = Image.createImage(fileName);
          }catch(IOException ex){
               System.out.println("Cannot load PNG: " + fileName);
          }
          // If loading failed, image stays null, frameHeight stays 0 and paint draws only the
          // background.
          if(image != null){
               frameHeight = image.getHeight();
          }
     }

     public final void run(){
          Thread me = Thread.currentThread();
          // Clearing or replacing animThread ends this loop after the current sleep.
          while (me == animThread) {
               try{
                    // Wraps after the last frame: with frameCount 8 the sequence is 0 to 7, then
                    // back to 0. With one frame it stays at 0.
                    currentFrame = (currentFrame >= frameCount-1) ? 0 : currentFrame + 1;

                    repaint();
                    serviceRepaints();
                    Thread.sleep(frameDelay);
               }catch(InterruptedException ex){

               }
          }
     }

     public final   void paint(Graphics g){
          // clear
          g.setColor(backgroundColor);
          g.fillRect(0, 0, getWidth(), getHeight());

          // draw background
          if(background != null){
               g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
          }

          // draw
          if(image != null){
               if(frameCount > 1){
                    int startX = (getWidth()>>1) - (frameWidth>>1);
                    int startY = (getHeight()>>1) - (frameHeight>>1);

                    // Shifts the strip so the wanted frame lands in the clip window. For example,
                    // frame 3 of 15-pixel frames draws the image 45 pixels left of startX.
                    int offsetX = startX - ((currentFrame % columns) * frameWidth );
                    int offsetY = startY - ((currentFrame / columns) * frameHeight );

                    g.setClip(startX, startY, frameWidth, frameHeight);
                    g.drawImage(image, offsetX, offsetY, Graphics.LEFT | Graphics.TOP);
               }else{
                    // centered single frame animations
                    int startX = (getWidth()>>1) - (image.getWidth()>>1);
                    int startY = (getHeight()>>1) - (image.getHeight()>>1);

                    g.drawImage(image, startX, startY, Graphics.LEFT | Graphics.TOP);
               }
          }
     }

     protected final void hideNotify()
     {
     }

     protected final void keyPressed(int keyCode)
     {
          if(actionListener != null){
               // Any key ends the splash; the listener receives this canvas.
               actionListener.onSplashDone(this);
          }
     }

     protected final void pointerPressed(int x, int y)
     {
          if(actionListener != null){
               actionListener.onSplashDone(this);
          }
     }

}
