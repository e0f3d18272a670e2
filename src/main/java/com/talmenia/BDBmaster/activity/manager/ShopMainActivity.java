/*
 * Shows the store management menu as a four-cell image grid and opens a different screen for each
 * cell. The saved UserInfo is re-read in onStart, and the click handler checks its store id. The
 * service and store detail cells open only when a store id is set; otherwise a prompt asks the
 * user to add a store first.
 */
package com.talmenia.BDBmaster.activity.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.activity.other.ShopStrategyActivity;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;

/**
 * 店铺管理
 */
public class ShopMainActivity extends BaseActivity{
	
	@ViewInject(R.id.gv_shopMain)
	GridView gv_shopMain;
	private UserInfo userInfo;
	
	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Re-read on every start rather than once, so a store id saved while another screen
			// was in front is seen when this menu returns to the foreground.
			userInfo = Utils.deSerialization(SPUtil.getString(this, "UserInfo"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_shopmain);
		ViewUtils.inject(this);
			      
		gv_shopMain.setAdapter(new ShopMainAdapter(this));
		gv_shopMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order of mThumbIds: 0 is add store, 1 is add service, 2 is
				// store details and 3 is the operating guide.
				switch (position) {
				case 0:
					Utils.startActivity(ShopMainActivity.this, AddShopActivity.class);
					break;
				case 1:
					// TextUtils.isEmpty treats both null and "" as no store, which sends the user
					// to tipDialog instead of a screen that needs a store.
					if (TextUtils.isEmpty(userInfo.getStoreId())) {
						tipDialog();
					}else {
						Utils.startActivity(ShopMainActivity.this, AddShopSerivceActivity.class);
					}
					break;
				case 2:
					if (TextUtils.isEmpty(userInfo.getStoreId())) {
						tipDialog();
					}else {
						Utils.startActivity(ShopMainActivity.this, ShopDetialActivity.class);
					}
					break;
				case 3://店铺运营攻略
					Utils.startActivity(ShopMainActivity.this, ShopStrategyActivity.class);
					break;

				default:
					break;
				}
			}


		});

	}

	@Override
	public void initTitle() {
		tv_title_center.setText("店铺管理");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShopMainActivity.this.finish();
			}
		});
	}
	
    //图片资源数组
	private Integer[] mThumbIds = {  
             R.drawable.dianpu1,  
             R.drawable.fuwu1,  
             R.drawable.yulan1,  
             R.drawable.gonglue1};  

    //新建一个适配器， 需要继承BaseAdapter实现方法  
       private class ShopMainAdapter extends BaseAdapter{  
       /**
        * The grid's size and images come from the enclosing activity's mThumbIds, so adding a
        * drawable there adds a cell, and the click switch then needs a matching case.
        */
       private Context mContext;
		//传入上下文对象
    public ShopMainAdapter(Context context){
         mContext = context;
    }   
    @Override
    public int getCount() { 
         return mThumbIds.length;    
    }   
         //获得当前位置的内容
    @Override
    public Object getItem(int position) {   
         return mThumbIds[position];  
    }   
          //取得当前的Id标识
    @Override
    public long getItemId(int position) {   
         // Every cell reports id 0, so clicks are told apart by position only.
         return 0;   
    }   
         //取得View位置的对象并返回
    @Override
    public View getView(final int position, View convertView,
    		ViewGroup parent) {
    	ViewHolder viewHolder;
		   // Recycled cells reuse the ViewHolder stored in the tag, which skips inflation and
		   // findViewById. The image is still reset each time because the recycled view may have
		   // shown another position.
		   if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopmain_gridview,null);
			viewHolder.iv_item_shopMain_image = (ImageView) convertView.findViewById(R.id.iv_item_shopMain_image);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.iv_item_shopMain_image .setImageResource(mThumbIds[position]);  
			
		return convertView;   
    }   
    
    class ViewHolder{
    	ImageView iv_item_shopMain_image;
    }
}     

    /**
     * Modal notice with a single button that only dismisses it, so the user stays on this menu.
     */
    private void tipDialog(){//提示先添加店铺
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("请您先添加店铺").setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int id) {
			dialog.dismiss();
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
    }
}
