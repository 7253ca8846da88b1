/*
 * Scrollable question screen that stacks an optional header image, a wrapped body text, a wrapped
 * prompt and a list of radio-button options, with a scroll bar, a footer band, an optional dialog
 * and an optional countdown sprite. setBody, setPrompt and addOption wrap text to the view width
 * and then call layout, which recomputes the content height, the per-option offsets and the scroll
 * thumb, and resets scroll and selection. handleKey moves the selection and scroll offset, checks
 * the selected option on FIRE, and reports commands to answerListener.onCommand. startTimer runs a
 * thread that advances the countdown and calls timeoutListener.checkAnswer once twelve seconds
 * have elapsed.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class QuestionCanvas
  extends Canvas implements Runnable
{

     /**
      * Command codes passed to onCommand for the FIRE and LEFT game actions.
      */
     private static int leftAction = 1, fireAction = 2;

     /**
      * Command codes passed to onCommand for the left, right and centre soft keys.
      */
     public static int   softKeyLeft = 3, softKeyRight = 4, softKeyCenter = 5;
     private int lineGap = 2, leftMargin = 5, checkIndent = 18, checkSize = 12, scrollBarWidth = 5;
     /**
      * scrollOffset is zero or negative: content is drawn that many pixels higher. clampScroll
      * keeps it between -(contentHeight - viewHeight) and 0.
      */
     private int scrollOffset = 0, thumbLength = 0, contentHeight = 0, viewWidth, viewHeight, selectedIndex = 0;
     /**
      * One Boolean per option, kept parallel to options and optionOffsets. The checking paths in
      * this class leave at most one entry true.
      */
     private Vector checkedFlags;
     private Image radioImage;
     private Image headerImage = null;
     private String promptText, bodyText;
     private Vector bodyLines, promptLines;
     private Vector options;    // string[]
     /**
      * For each option, the running content height at the end of that option, measured from the
      * top of the content. layout fills these values.
      */
     private Vector optionOffsets;
     private int canvasWidth, canvasHeight;
     private String footerLeftText = null, footerRightText = null;
     private String  dialogTitle, dialogMessage;
     private boolean dialogShown = false;
     private Quiz answerListener  = null;

     // timer
     private Image countdownImage;
     private int   countdownStep  = 0;
     private boolean timerEnabled = false;
     private long startTime       = 0;
     private Thread timerThread   = null;
     private Quiz timeoutListener = null;

     /** Creates a new instance of QuestionCanvas */
     public QuestionCanvas() {
        init( null ) ;
    }

    public QuestionCanvas
         (Image headerImage) {

          init( headerImage ) ;
     }

     public final  void setFooter
         (String footerLeftText, String footerRightText)
     {
          this.footerLeftText = footerLeftText;
          this.footerRightText = footerRightText;
          if(this.footerLeftText == null && this.footerRightText == null){
               this.viewHeight = this.canvasHeight;
          }else{
               // The footer band takes the regular font height plus 6 pixels off the bottom of the
               // area used for content.
               this.viewHeight = this.canvasHeight-Ui.regularFont.height-6;
          }
     };

     public final  void showDialog
         (String title, String message)
     {
          // paint draws the dialog over the content and replaces the footer with only the dialog's
          // right label.
          dialogShown = true;
          dialogTitle = title;
          dialogMessage = message;
          repaint();
     };
     public final  boolean isDialogShown(){return dialogShown;};
     public final  void hideDialog()
     {
          dialogShown = false;
          repaint();
     };
     private  void init
      (Image header)
     {
          setFullScreenMode(true);
          try{
               // The radio image is a sprite strip of checkSize-wide columns that paint selects
               // from through a clip.
               radioImage = Image.createImage("/ui_radio.png");
          }catch(Exception ex){
               ex.printStackTrace();
               System.out.println("Unable to load: /ui_radio.png");
          }
          try{
               Image.createImage("/ui_check.png");
          }catch(Exception ex){
               ex.printStackTrace();
               System.out.println("Unable to load: /ui_check.png");
          }
          try{
               Image.createImage("/ui_loading.png");
          }catch(Exception ex){
               ex.printStackTrace();
               System.out.println("Unable to load: /ui_loading.png");
          }
          headerImage = header ;
          // Wrap widths in setBody, setPrompt and addOption are derived from this width, captured
          // once here.
          viewWidth = getWidth();
          viewHeight = getHeight();
          canvasHeight = viewHeight;

          selectedIndex = 0;
          checkedFlags = new Vector();
          reset();
     };

     public final  void setAnswerListener
          (Quiz listener)
     {
          answerListener = listener;
     };

     /**
      * Header image and footer text survive a reset. contentHeight, scrollOffset and thumbLength
      * keep their old values until the next setBody, setPrompt or addOption calls layout.
      */
     private  void reset()
     {
          bodyText = null;
          bodyLines = new Vector();
          promptText = null;
          promptLines = new Vector();
          selectedIndex = 0;
          options = new Vector();
          checkedFlags = new Vector();
          optionOffsets = new Vector();
     };
     public final  void clear()
     {
          reset();
     };

     /**
      * Must add exactly the same heights as paint advances its offset, or the scroll limits and
      * option offsets drift from what is drawn. Example with no header, 2 body lines of height 14,
      * 1 prompt line and two one-line options of height 12, lineGap 2: 3 + 32 + 14 + 14 = 63; +12
      * = 75; the options end at 93 and 111; padding brings the total to 114.
      */
     private  void layout()
     {
          int size = 0, temp = 0;

          scrollOffset = 0;
          selectedIndex = 0;

          // image header
          if (headerImage != null)
          {
               size += headerImage.getHeight();
          };

          // top margin
          size += 3;

          // body height
          temp = bodyLines.size();
          size += temp * (Ui.bodyFont.height + lineGap);

          size += Ui.bodyFont.height;

          // prompt height
          temp = promptLines.size();
          size += temp * (Ui.regularFont.height + lineGap);

          // options
          if (options.size() > 0)
          {
               size += Ui.regularFont.height;
               int index = 0;


               for (Enumeration e = options.elements(); e.hasMoreElements(); )
               {
                    temp = ((Vector)e.nextElement()).size();
                    size += (temp * (Ui.regularFont.height + lineGap)) + (lineGap << 1);

                    // Stored after adding the option's own height, so the offset marks the
                    // option's bottom edge.
                    optionOffsets.setElementAt(new Integer(size), index++);
               };
          };

          // padding
          size += (Ui.regularFont.height >> 2);

          // content height
          contentHeight = size;

          // get scrollbar thumb length
          try{
               // Makes the thumb proportional to the visible fraction. With viewHeight 202 and
               // contentHeight 400: 40000/200 = 200, then 20000/200 = 100. When content is shorter
               // than the view, the result exceeds the track and is capped.
               this.thumbLength = (this.viewHeight-2)*100/(contentHeight*100/(this.viewHeight-2));
               if(this.thumbLength > this.viewHeight-2){
                    this.thumbLength = this.canvasHeight-2;
               }
          }catch(Exception ex){
               // Reached on division by zero, for example when contentHeight*100 is smaller than
               // viewHeight-2.
               thumbLength = this.viewHeight>>1;
          }

          // Only repaints while the canvas is on screen.
          if(isShown()){
               repaint();
          }
     };

     public final  void addOption(String text)
     {
          // Options are indented by checkIndent, so they wrap narrower than the body: for a
          // 240-pixel view the width is 240 - 5 - 18 - 5 = 212.
          options.addElement(WrappedFont.split(
          "\n", Ui.regularFont.wrap(text, (viewWidth - leftMargin - checkIndent - scrollBarWidth))));
          // Placeholder offset that the layout call below overwrites. Adding an option also resets
          // the scroll position and the selection.
          optionOffsets.addElement(new Integer(0));

          checkedFlags.addElement(new Boolean(false));
          layout();
     };

     public final  void setPrompt(String text)
     {
          if (text == null)
          {
               // Clears only the drawn lines; promptText keeps its previous value.
               promptLines = new Vector();
          }
          else
          {
               promptText = text.trim();
               // Leaves a left and a right margin plus the scroll bar, so a 240-pixel view wraps
               // at 225 pixels.
               promptLines = WrappedFont.split
               ("\n", Ui.regularFont.wrap( promptText, (viewWidth - (leftMargin << 1) - scrollBarWidth)));
          };
          layout();
     };

     public final  void setBody( String text)
     {
          if (text == null)
          {
               bodyLines = new Vector();
          }
          else
          {
               bodyText = text.trim();
               // Only the left margin and the scroll bar are subtracted here, so a 240-pixel view
               // wraps at 230 pixels.
               bodyLines = WrappedFont.split
               ( "\n", Ui.bodyFont.wrap(bodyText, (viewWidth - leftMargin - scrollBarWidth)));
          };
          layout();
     };

     public final  int findCheckedIndex()
     {
          int index = 0;

          // Returns the first option whose flag is true, or -1 when none is checked or there are
          // no options.
          for (Enumeration e = checkedFlags.elements(); e.hasMoreElements(); index++)
          {
               if (((Boolean) e.nextElement()).booleanValue())
               {
                    return index;
               };
          };

          return -1;
     };

     public final  int getCheckedIndex()
     {
          return findCheckedIndex();
     };

     public final  void checkOption(int index)
     {
          int j = index;

          // The previous check is cleared before the new one is set. An out-of-range index
          // therefore leaves no option checked when the ArrayIndexOutOfBoundsException is thrown.
          if ((index = findCheckedIndex()) >= 0)
          {
               checkedFlags.setElementAt(new Boolean(false), index);
          };

          checkedFlags.setElementAt(new Boolean(true), j);

     };

     public final  void paint(Graphics g)
     {
          int offset, index;
          // View height is recomputed on every paint, so footer changes and screen size changes
          // apply on the next frame.
          setFullScreenMode(true);
          canvasWidth = getWidth();
          canvasHeight = getHeight();
          if(footerLeftText == null && footerRightText == null){
               this.viewHeight = this.canvasHeight;
          }else{
               this.viewHeight = this.canvasHeight-Ui.regularFont.height-6;
          }
          offset = 0;

          // clear
          g.setColor(0xffffff);
          g.fillRect(0, 0, canvasWidth, canvasHeight);

          // scroll bar thumb position
          int thumbPos = 0;
          // only position the thumb if the content is scrolled
          if(this.scrollOffset < 0){
               int scrollPercent = 0;
               try{
                    // Percent of the scroll range covered. With contentHeight 400 and viewHeight
                    // 200: 100000/200 = 500, and at offset -100 this gives 500*100/1000 = 50. If
                    // contentHeight equals viewHeight, the division by zero is caught below.
                    scrollPercent = 100*1000/(contentHeight - this.viewHeight)*Math.abs(this.scrollOffset)/1000;

                    // position takes the percent of the available traverse travel distance
                    thumbPos = (this.viewHeight-thumbLength)*(100*100)/100*scrollPercent/(100*100);

               }catch(Exception ex){
                    scrollPercent = 0;
                    thumbPos = 0;
               }
               // Near the end of the range the thumb is pinned to the bottom of the track.
               if(scrollPercent > 98) thumbPos = this.viewHeight-thumbLength-2;
               if (thumbPos + thumbLength >= this.viewHeight - 3 ){
                    // Also snaps the content to its last position, so the thumb and the content
                    // agree at the bottom.
                    this.scrollOffset = -(contentHeight - this.viewHeight);
                    thumbPos = this.viewHeight-thumbLength-2;
               }
          }else{
               if(thumbLength > this.viewHeight-2){
                    // Caps the thumb that layout may have set to the full canvas height.
                    thumbLength = this.viewHeight-2;
               }
          }
          // draw body
          offset += this.scrollOffset;


          // draw image
          if (headerImage != null)
          {
               // image header
               if ((offset + headerImage.getHeight()) > 0){
                    g.drawImage(headerImage, 0, offset, Graphics.LEFT | Graphics.TOP);
               }
               offset += headerImage.getHeight();
          };
          // top margin
          offset += 3;

          if(this.timerEnabled){
                 // The countdown image is a horizontal strip of 32-pixel frames. The clip opens
                 // one 32x45 box, placed 10 pixels inside the right margin and starting 7 pixels
                 // above the current offset.
                 g.setClip((viewWidth-leftMargin-32-10), offset-7, 32, 45);
                 // countdownStep<<5 is step*32, which selects a frame. For example, with viewWidth
                 // 240 the box starts at x 193, and step 3 draws the strip from x 97.
                 g.drawImage(countdownImage, (viewWidth-leftMargin-32-10) - (countdownStep<<5), offset-3,  Graphics.LEFT | Graphics.TOP);
                 g.setClip(0,0, viewWidth, viewHeight);
          }
          // draw body text
          if (bodyLines.size() > 0)
          {
               for (Enumeration e = bodyLines.elements(); e.hasMoreElements(); )
               {
                    String line = (String)e.nextElement();
                    // Lines entirely above or below the view are skipped, but the offset still
                    // advances so later rows keep their positions.
                    if(((offset + Ui.bodyFont.height) > 0) && (offset < viewHeight)){
                         Ui.bodyFont.drawString(g, line, leftMargin, offset);
                    }
                    offset += (Ui.bodyFont.height + lineGap);
               };
          };

          // Same spacing that layout adds after the body.
          offset += Ui.bodyFont.height;
          // draw prompt text
          if (promptLines.size() > 0)
          {
               for (Enumeration e = promptLines.elements(); e.hasMoreElements(); )
               {
                    String line = (String)e.nextElement();
                    // Unlike body lines, prompt lines are drawn only when their bottom edge is
                    // inside the view.
                    if(((offset + Ui.regularFont.height) > 0) && ((offset + Ui.regularFont.height) < viewHeight)){
                         Ui.regularFont.drawString(g, line, leftMargin, offset);
                    }
                    offset += (Ui.regularFont.height + lineGap);
               };
          };

          int highlightAdj = 0;
          if((Ui.regularFont.height + lineGap) > checkSize){
               // need to center the check and radio icons to the first line of text
               highlightAdj = (((Ui.regularFont.height + lineGap) - checkSize) / 2);
          }

          // draw options
          if (options.size() > 0)
          {
               offset += Ui.regularFont.height;
               index = 0;

               // draw radio and text
               for (Enumeration enumeration = options.elements(); enumeration.hasMoreElements(); )
               {
                    Vector vector;
                    vector = (Vector)enumeration.nextElement();
                    if(this.selectedIndex == index){
                         int j = Ui.regularFont.height + lineGap;

                         g.setColor(0x333333);
                         // Dark highlight box covering all of the option's wrapped lines, extended
                         // 3 pixels above and below.
                         g.fillRect(1, offset-3, viewWidth-2,(vector.size() * j)+6);


                         g.setClip(leftMargin, offset + highlightAdj, checkSize, checkSize);
                         // the sprite column depends on the checked state
                         if(((Boolean) checkedFlags.elementAt(index)).booleanValue()){
                              // Shifting the strip left by n*checkSize shows column n in the clip:
                              // column 3 is selected and checked, column 2 selected and unchecked,
                              // column 1 checked, and column 0 unchecked.
                              g.drawImage(radioImage, leftMargin-(checkSize*3), (offset + highlightAdj),  Graphics.LEFT | Graphics.TOP);
                         }else{
                              g.drawImage(radioImage, leftMargin-(checkSize*2), (offset + highlightAdj),  Graphics.LEFT | Graphics.TOP);
                         }
                    }else{
                         g.setClip(leftMargin, offset + highlightAdj, checkSize, checkSize);
                         if(((Boolean) checkedFlags.elementAt(index)).booleanValue()){
                              g.drawImage(radioImage, leftMargin-checkSize, (offset + highlightAdj),  Graphics.LEFT | Graphics.TOP);
                         }else{
                              g.drawImage(radioImage, leftMargin, (offset + highlightAdj),  Graphics.LEFT | Graphics.TOP);
                         }
                    }
                    // Restores the clip so the option text is not cut to the icon box.
                    g.setClip(0,0, viewWidth, viewHeight);

                    // draw text
                    for (Enumeration enumeration1 = vector.elements(); enumeration1.hasMoreElements();){
                         String line = (String)enumeration1.nextElement();
                         if(((offset + Ui.regularFont.height) > 0) && (offset < viewHeight)){
                              if(selectedIndex == index){
                                   // The selected option's text uses the selected font, drawn 2
                                   // pixels lower than the line offset.
                                   Ui.selectedFont.drawString(g, line, leftMargin + checkIndent, offset + 2);
                              }else{
                                   Ui.regularFont.drawString(g, line, leftMargin + checkIndent, offset + 2);
                              }
                         }
                         offset += ((Ui.regularFont.height + lineGap));
                    };
                    // padding between options
                    offset += (lineGap << 1);

                    index++;
               };
          };
          // clear clip for the scroll bar
          g.setClip(0,0, viewWidth, viewHeight);
          g.setColor( 0x330066);
          g.fillRect((viewWidth - scrollBarWidth),0,scrollBarWidth,viewHeight);
          g.setColor( 0xFFFFFF);
          // Thumb is inset by 1 pixel on each side of the dark scroll-bar track.
          g.fillRect((viewWidth - scrollBarWidth + 1),thumbPos + 1,scrollBarWidth - 2,thumbLength);

          // footer
          g.setClip(0,0, viewWidth, canvasHeight);
          g.setColor(0xd0d0d0);
          g.fillRect(0, viewHeight, viewWidth, canvasHeight-viewHeight);

          if(dialogShown){
               Ui.drawDialog(g, dialogTitle, dialogMessage, canvasWidth, viewHeight);
               Ui.drawFooter(g, null, Text.dialogRightLabel, canvasWidth, canvasHeight);
          }else{
               Ui.drawFooter(g, this.footerLeftText, this.footerRightText, getWidth(), canvasHeight);
          }

     };

    protected final void keyPressed(int key)
    {
          handleKey(key);
    };
    protected final  void keyRepeated(int key)
    {
          handleKey(key);
    };

    private  void handleKey(int key)
    {
         // Soft keys are checked before game actions. A left or centre soft key with no listener
         // falls through to the game-action checks, while a right soft key always returns.
         if(Ui.isLeftSoftKey(key)){
              if (answerListener != null){
                   answerListener.onCommand(this, softKeyLeft);
                   return;
              }
         }else if(Ui.isRightSoftKey(key))
         {
              if (answerListener != null) answerListener.onCommand(this, softKeyRight);
              return;
         }else if(Ui.isCenterSoftKey(key) && answerListener != null){
              answerListener.onCommand(this, softKeyCenter);
              return;
         }

         if(getGameAction(key) == Canvas.DOWN){
              if(selectedIndex < options.size()-1){
                   // Scrolls instead of jumping while the content is taller than the view and not
                   // already at its last position.
                   if(contentHeight > viewHeight && Math.abs(scrollOffset) != Math.abs(contentHeight - viewHeight)){
                        scrollOffset -= 30;
                        clampScroll();

                        // move the selection once the next option is scrolled far enough up
                        if(  (((Integer)optionOffsets.elementAt(selectedIndex+1)).intValue()-Math.abs(scrollOffset))  < (viewHeight >> 1)
                        ||  (((Integer)optionOffsets.elementAt(selectedIndex)).intValue()-Math.abs(scrollOffset))  < 0
                        ){
                             selectedIndex++;
                        }
                   }else{
                        selectedIndex++;
                   }
              }else{
                   // check if we can even scroll
                   scrollOffset -= 30;
                   clampScroll();
              }
              repaint();
              return;
         }else if(getGameAction(key) == Canvas.UP){
              if(selectedIndex > 0){
                   if(contentHeight > viewHeight && Math.abs(scrollOffset) != Math.abs(contentHeight - viewHeight)){
                        scrollOffset += 30;
                        clampScroll();
                        // The selection moves back once the previous option's bottom edge is at
                        // least 10 pixels below the top of the view.
                        if(((Integer)optionOffsets.elementAt(selectedIndex-1)).intValue() - Math.abs(scrollOffset) >= 10){
                             selectedIndex--;
                        }
                   }else{
                        selectedIndex--;
                        // If the newly selected option's bottom edge is within 10 pixels of the
                        // top, the content scrolls up by 30 pixels to bring it into view.
                        if(((Integer)optionOffsets.elementAt(selectedIndex)).intValue() - Math.abs(scrollOffset) < 10){
                             scrollOffset += 30;
                             clampScroll();
                        }
                   }
              }else{
                   // check if we can even scroll
                   scrollOffset += 30;
                   clampScroll();
              }
              repaint();
              return;
         }else if(getGameAction(key) == Canvas.FIRE){
              if (options.size() > 0)
              {
                   // Clears the earlier check so at most one option stays checked, then checks the
                   // highlighted option and reports fireAction. With no options, FIRE does nothing
                   // and sends no command.
                   if (findCheckedIndex() >= 0){
                        checkedFlags.setElementAt(new Boolean(false), findCheckedIndex() );
                   };

                   checkedFlags.setElementAt(new Boolean(true), selectedIndex);
                   repaint();
                   if(answerListener != null) answerListener.onCommand
                        (this, fireAction);
               }
              return;

         }else if(getGameAction(key) == Canvas.LEFT){
              if(answerListener != null){
                   answerListener.onCommand
                        (this, leftAction) ;
              }
              return;
         }
          if( answerListener != null
          ){
               // Any other key is passed to the listener as its raw key code.
               answerListener.onCommand
                    (this, key) ;
          } ;

     };

     private  void clampScroll(){
          // clamp scroller
         if(contentHeight <= viewHeight){
              // Content that fits in the view is never scrolled.
              scrollOffset = 0;
              return;
         }
         if(scrollOffset > 0) scrollOffset = 0;
         // Lower bound: the last content row is aligned with the bottom of the view.
         if(Math.abs(scrollOffset) > Math.abs(contentHeight - viewHeight) ) scrollOffset = -(contentHeight - viewHeight);
     };
     public final  void resetScroll()
     {
         // Does not recompute the layout; only the position and the selection return to the top.
         scrollOffset=0;
         selectedIndex = 0;

         repaint();
     };
     public final void setTimerEnabled
          (boolean b)
     {
          timerEnabled = b ;

          try{
               // The countdown image is loaded once and kept. Enabling the timer after startTimer
               // has run does not start the thread.
               if(countdownImage == null){
                    countdownImage = Image.createImage("/countdown.png");
               }
          }catch(Exception ex){
               System.out.println("Unable to load timer image");
          }
     } ; // setTimerEnabled

     public final void resetCountdown()
     {
          // run stops updating countdownStep once it reaches 10, so this must be called before the
          // next startTimer to restart the countdown display.
          this.countdownStep = 0;
     };

     public final void startTimer() {
          // A thread is created only if none is running and the timer is enabled. The start time
          // is reset on every call.
          if(timerThread == null){
               if(timerEnabled){
                    timerThread = new Thread(this);
                    timerThread.start();
               }
          };
          startTime = System.currentTimeMillis();
     };

     public final void stopTimer(){
          // run checks this field on each pass, so the thread exits after its current sleep. A
          // later startTimer can then create a new thread.
          timerThread = null;
     }

     public final void run()
     {
          while(timerThread == Thread.currentThread()){
               try{
                    repaint();
                    serviceRepaints();


                    Thread.sleep(60);
                    if(countdownStep < 10){
                         // One step per 1200 ms, so the tenth step, and the timeout, comes 12
                         // seconds after startTimer.
                         countdownStep = (int)((System.currentTimeMillis()-startTime)/1200L);
                         if(countdownStep >= 10){
                              // Reached only on the pass where the step first reaches 10, because
                              // later passes skip this block. Any exception in the loop is caught
                              // and the loop continues.
                              timeoutListener.checkAnswer();
                         }
                    }
               }catch(Exception ex){
               }
          }
     }

     public final void setTimeoutListener(Quiz listener){
          timeoutListener = listener;
     }
} // QuestionCanvas
