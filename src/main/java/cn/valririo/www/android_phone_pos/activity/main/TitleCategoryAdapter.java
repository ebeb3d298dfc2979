/*
 * Shows the top-level categories from UserSession.categoryOptions as a row of titles that steer a
 * separate ListView. Tapping a title forwards a click at the same position to that ListView,
 * records it as selected and redraws all titles. After the redraw only the selected title is full
 * white. Title positions and list positions must therefore match.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import app.config.UserSession;

public class TitleCategoryAdapter extends RecyclerView.Adapter<TitleCategoryAdapter.TitleViewHolder> {
    //点击子扣所用标记
  private int selectedIndex = 0;
  private Context context;
  private ListView listView;

  public TitleCategoryAdapter(Context context, ListView listView)
  {
    this.context = context;
    this.listView = listView;
  }

  public void onBindViewHolder(TitleViewHolder holder, final int position) {
    final TitleViewHolder holder1 = holder;
    if (UserSession.categoryOptions != null && UserSession.categoryOptions.size() > 0)
    {
      holder.nameTv.setText(UserSession.categoryOptions.get(position).getSdkCategory().getName());
      // The selected title is opaque white, and every other title is semi-transparent white.
      holder1.nameTv.setTextColor(Color.parseColor(position == this.selectedIndex ? "#ffffff" : "#7fffffff"));
      holder.itemView.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v) {
            holder1.nameTv.setTextColor(Color.parseColor("#ffffff"));
            // A null view and id 0 are passed, so the ListView's item click listener receives only
            // a meaningful position.
            listView.performItemClick(null, position, 0);
            selectedIndex = position;
            // Rebinding every item returns the previously selected title to the dim colour.
            notifyDataSetChanged();
        }
      });
    }
  }


  public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(this.context).inflate(R.layout.hys_main_title_item, parent, false);
    return new TitleViewHolder(view);
  }

  /**
   * The count comes from the same shared list that onBindViewHolder indexes, so each position maps
   * to one category.
   */
  public int getItemCount()
  {return UserSession.categoryOptions.size();
  }

  class TitleViewHolder extends RecyclerView.ViewHolder
  {
    public TextView nameTv = null;
    public TitleViewHolder(View itemView) {
        super(itemView);
        try {
           nameTv = (TextView)itemView.findViewById(R.id.tv_name);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
  }
}
