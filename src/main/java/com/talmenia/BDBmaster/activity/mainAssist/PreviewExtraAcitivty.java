/*
 * Shows a read-only preview of the extra charges cached for the current order, with their total.
 * initView reads the order number from preferences and uses it to find both the saved item count
 * and the cache file. It deserializes that many ExtraMoneys objects into the shared list, sums
 * their prices into the header, and hands the same list to the inner adapter. Each row links back
 * to ExtraMoneyActivity with its index.
 */
package com.talmenia.BDBmaster.activity.mainAssist;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.activity.order_child.ExtraMoneyActivity;
import com.talmenia.BDBmaster.bean.ExtraMoneys;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.wights.NoScrollListview;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class PreviewExtraAcitivty extends BaseActivity{
	@ViewInject(R.id.lv_previewExtra)
	NoScrollListview lv_previewExtra;
	@ViewInject(R.id.tv_previewExtra_money)
	TextView tv_previewExtra_money;
	
	private List<ExtraMoneys> list=new ArrayList<>();
	
	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_previewextra);
		ViewUtils.inject(this);
		String orderNum=SPUtil.getString(this, "OrderNum");
		// number of cached extra items stored for this order
		int size=SPUtil.getInt(this, orderNum);
		// The order number doubles as the preference key for the count. When the count is zero or
		// below, no file is opened, the list stays empty and the header shows 0.0.
		if(size>0){
		ObjectInputStream ois;
			try {
				// The file is named after the order number. readObject is called exactly size
				// times, so the count must match the number of objects written, or reading stops
				// partway with an exception.
				ois = new ObjectInputStream(new FileInputStream(Constants.FILEPATH_CACHE+"/"+orderNum+".ser"));
				for(int i=0;i<size;i++){
					ExtraMoneys en=(ExtraMoneys) ois.readObject();
 		        	list.add(en);
 		        	LogUtil.e("PreviewExtraAcitivty", list.get(i).getMod());
 		        }
 				LogUtil.e("PreviewExtraAcitivty", "list数量"+list.size());
 		       ois.close();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		
		// Running total: for items priced 12.5 and 30.0 it ends at 42.5, which is the text shown
		// in the header.
		Double price=0.00;
		for(int i=0;i<list.size();i++){
			price=price+list.get(i).getAllPrices();
		}
		Log.e("Double","总价格："+price);
		tv_previewExtra_money.setText(price.toString());
		
		PreviewAdapter adapter=new PreviewAdapter();
		lv_previewExtra.setAdapter(adapter);
	}

	private class PreviewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A new view stores its three text views in a holder set as its
			// tag, and a reused view takes them back from the tag instead of looking them up
			// again.
			ViewHolder viewHolder=null;
			if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_previewextra, null);
			viewHolder.tv_item_previewExtra_name=(TextView)convertView
					.findViewById(R.id.tv_item_previewExtra_name);
			viewHolder.tv_item_previewExtra_price=(TextView)convertView
					.findViewById(R.id.tv_item_previewExtra_price);
			viewHolder.tv_item_previewExtra_remark=(TextView)convertView
					.findViewById(R.id.tv_item_previewExtra_remark);
			convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			Log.e("PreviewAdapter", list.get(position).getMod());
			viewHolder.tv_item_previewExtra_name.setText(list.get(position).getMod());
			viewHolder.tv_item_previewExtra_price.setText(list.get(position).getAllPrices()+"");
			// The listener is replaced on every bind, so a recycled row opens the entry for its
			// current position, passed as the ShowExtra extra.
			viewHolder.tv_item_previewExtra_remark.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(PreviewExtraAcitivty.this, ExtraMoneyActivity.class);
					intent.putExtra("ShowExtra", position);
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			TextView tv_item_previewExtra_name;
			TextView tv_item_previewExtra_price;
			TextView tv_item_previewExtra_remark;
		}

	}


	
	@Override
	public void initTitle() {
		tv_title_center.setText("预览");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		llContent.setBackgroundColor(getResources().getColor(R.color.white));
	}
}
