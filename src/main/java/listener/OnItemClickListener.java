package listener;

/** A click on the row at this adapter position. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
