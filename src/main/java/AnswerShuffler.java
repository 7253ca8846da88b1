/*
 * Holds a question with three answers, where answers[0] is the correct one, plus a permutation
 * that maps each displayed position to an answer index. shuffle fills the permutation with three
 * distinct random indices. getShuffledAnswer reads an answer through the permutation, and
 * getCorrectIndex reports which position received index 0.
 */
import java.util.Random;

public final class AnswerShuffler
{
     String question ;
     String[] answers ;
     /**
      * shuffledOrder[i] is the answers index shown at position i; the constructor and resetOrder
      * set it to the identity order.
      */
     int[] shuffledOrder  ;
     private Random random;

         /** Creates a new instance of AnswerShuffler */
     public AnswerShuffler() {
          this.answers = new String[3];
          this.shuffledOrder = new int[3];
          this.random = new Random() ;
          this.question = "" ;

          this.answers[0] = "";
          this.answers[1] = "";
          this.answers[2] = "";
          this.shuffledOrder[0] = 0;
          this.shuffledOrder[1] = 1;
          this.shuffledOrder[2] = 2;
     } ; // AnswerShuffler

     public final String getShuffledAnswer
          (int shuffledIndex)
     {
          // shuffledIndex must be 0, 1 or 2, or the array access throws.
          return this.answers[ this.shuffledOrder[shuffledIndex] ];
     } ; // getShuffledAnswer

     public final int getCorrectIndex(){
          for(int i=0; i < this.answers.length; i++){
               // For example, with order {2,0,1} the correct answer sits at position 1, so 1 is
               // returned.
               if(this.shuffledOrder[i] == 0){
                    return i;
               }
          }

          return 0;
     } ; // getCorrectIndex

     public final void resetOrder(){
          this.shuffledOrder[0] = 0;
          this.shuffledOrder[1] = 1;
          this.shuffledOrder[2] = 2;
     } ; // resetOrder


     public final String toString(){
          return
               this.question
               + "\nOriginal (0:"+this.answers[0]+" 1:"+this.answers[1]+" 2:"+this.answers[2] +")"
               + "\nShuffled (0:"+this.getShuffledAnswer(0)+" 1:"+this.getShuffledAnswer(1)+" 2:"+this.getShuffledAnswer(2)
               + "\nCorrect Index:"+ this.getCorrectIndex() ;
     } // toString

     public final void shuffle(){
          int index1, index2,index3;
          // Seeds a fresh Random from the current time on every call.
          this.random = new Random(System.currentTimeMillis());
          // generate
          index1 = this.nextRandomIndex();
          index2 = this.nextRandomIndex();
          // if index1 == index2
          // generate next index
          while(index2 == index1){
               // Redraws until the value differs, so the three indices always end up a permutation
               // of 0, 1 and 2.
               index2 = this.nextRandomIndex();
          }

          index3 = this.nextRandomIndex();
          // if index3 matches index1 or index2
          // generate next index
          while(index3 == index1 || index3 == index2){
               index3 = this.nextRandomIndex();
          }

          // shuffle
          this.shuffledOrder[0] = index1;
          this.shuffledOrder[1] = index2;
          this.shuffledOrder[2] = index3;
     } // shuffle


     private  int nextRandomIndex(){
          // nextInt() % 3 lies in -2..2, and abs folds it into 0..2.
          return Math.abs(this.random.nextInt() % 3);
     } // nextRandomIndex


} // AnswerShuffler
