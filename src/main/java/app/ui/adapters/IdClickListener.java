package app.ui.adapters;

/**
 * On click, passes the stored id to host.onDayClick and ignores the clicked view.
 */
public final class IdClickListener implements android.view.View.OnClickListener {

   public final DayAdapter host;
   public final long id;

   public IdClickListener(DayAdapter host, long id) {
      this.host = host;
      this.id = id;
   }

   @Override public void onClick(android.view.View view) {
      host.onDayClick.invoke(id);
   }
}
