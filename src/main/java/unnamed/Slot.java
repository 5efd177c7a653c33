/*
 * Holds an index, title and body; index starts at -1 and the screen argument is not kept.
 */
package unnamed;

final class Slot {
   int index;
   String title;
   String body;

   Slot(SmsScreen screen) {
      this.index = -1;
   }
}
