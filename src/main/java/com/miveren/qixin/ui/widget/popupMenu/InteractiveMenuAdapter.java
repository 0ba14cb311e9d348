/*
 * Binds a list of menu beans into RecyclerView rows. Each row shows the bean's name and, when the
 * bean has a menu type, an icon looked up by its function name. Click and long click on a row's
 * layout go to one registered OnItemClickListener with the row's current layout position; the
 * adapter runs no menu action itself. updateData swaps the list reference and redraws every row.
 */
package com.miveren.qixin.ui.widget.popupMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.interactive.bean.InteractiveMenuBean;
import com.miveren.qixin.module.interactive.utils.InteractiveMenuIconManager;

import java.util.ArrayList;
import java.util.List;

/**
 *  
 *	Function: 	菜单界面弹出窗体的Adapter 
 * 
 */
public class InteractiveMenuAdapter extends RecyclerView.Adapter<InteractiveMenuAdapter.ViewHolder> {

	/**
	 * Held by reference, not copied, so a caller that looks up beans by click position in its own
	 * list must pass that same list for the positions to line up.
	 */
	private List<InteractiveMenuBean> mData;
	private Context mContext;
	private OnItemClickListener onItemClickListener;
  
    public static class ViewHolder extends RecyclerView.ViewHolder {  
    	
		TextView menuNameTextView;
		ImageView imageView;
		LinearLayout itemLayout;
  
        public ViewHolder(View view){  
            super(view);
            menuNameTextView = view.findViewById(AppResources.IdRes2.rx_menu_textview);
            imageView = view.findViewById(AppResources.IdRes2.rx_menu_imageview);
            itemLayout = view.findViewById(AppResources.IdRes2.rx_menu_item_linearlayout);
        }  
  
    }
    
    public InteractiveMenuAdapter(Context mContext, List<InteractiveMenuBean> itemData) {
    	this.mData = itemData;
    	this.mContext = mContext;
	}
    
    /**
     * 设置图标
     * @param imageView
     * @param menuFunctionName
     */
    private void setMenuIconByMenuFunctionName(ImageView imageView, String menuFunctionName) {
    	// The map lookup returns a boxed drawable id. A function name missing from
    	// InteractiveMenuIconManager.map gives null, and unboxing that null throws, so any bound
    	// item with a menu type needs its function name in the map first.
    	imageView.setImageDrawable(mContext.getResources().getDrawable(InteractiveMenuIconManager.map.get(menuFunctionName)));
	}

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound until data is set.
        return mData == null ? 0 : mData.size();
    }  
      
    public void setOnItemClickListener(OnItemClickListener listener){  
        onItemClickListener = listener;  
    }  

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		holder.menuNameTextView.setText(mData.get(position).getMenuName());

		// Items without a menu type get no icon call here, so the image view keeps the drawable it
		// already holds.
		if (mData.get(position).getMenuType() != null) {
			setMenuIconByMenuFunctionName(holder.imageView, mData.get(position).getMenuFunctionName());
		}
		
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View view) {  
                if(onItemClickListener != null){
                    // Read at click time instead of using the bound position, so the index matches
                    // where the row sits in the current layout even after items shift.
                    int position = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, position);
                }    
            }  
        }); 
        
		holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {  
            @Override  
            public boolean onLongClick(View view) {  
                if(onItemClickListener != null){
                    int position = holder.getLayoutPosition();  
                    onItemClickListener.onItemLongClick(holder.itemView, position);
                } 
                // Returning true consumes the long press, so the plain click listener does not
                // also fire when the finger lifts.
                return true;   
            }  
        });
	}
	

	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent gives the item correct layout params, and false leaves attaching the
        // view to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.LayoutRes2.rx_menu_item_bottom,viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);  
        return viewHolder; 
	}

	public interface OnItemClickListener {  
        void onItemClick(View view, int position);  
        void onItemLongClick(View view, int position);  
    } 

	public void updateData(ArrayList<InteractiveMenuBean> list) {
		// Only this adapter's reference changes, so any list a caller indexes by click position
		// has to be replaced to match.
		mData = list;
		notifyDataSetChanged();
	}
	
	
	
}
