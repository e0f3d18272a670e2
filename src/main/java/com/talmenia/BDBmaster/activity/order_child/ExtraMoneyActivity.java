/*
 * Lets the user list an order's extra costs of three types: labour, auxiliary materials and
 * auxiliary equipment. Each item has a name, model, unit price, quantity, days, a note and up to
 * three photos, and the list is kept between visits. The order number comes from SPUtil under
 * "OrderNum". The item count is stored in SPUtil under that order number, and the items themselves
 * are Java-serialized in sequence to a .ser file named after it in the cache folder. All items
 * live in one HashMap keyed 0 to n-1, which the adapter reads by row position and every text
 * watcher writes back into. Amount edits recompute the row's total, and photos go into the row and
 * slot remembered by showPhotoWay. Saving checks the required fields of each type before it writes
 * the file and the count and closes the screen.
 */
package com.talmenia.BDBmaster.activity.order_child;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.bean.ExtraMoneys;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.math.BigDecimal;
import java.util.HashMap;

public class ExtraMoneyActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Keys must run 0 to size-1 with no gaps, because the adapter, the save checks and the
	 * serializing loop all walk exactly those keys; a gap would give them a null item. The adapter
	 * receives this same map object, so changes made here reach the list once notifyDataSetChanged
	 * is called.
	 */
	private HashMap<Integer, ExtraMoneys> hashMap = new HashMap<Integer, ExtraMoneys>();

	@ViewInject(R.id.lv_extraMoney)
	ListView lv_extraMoney;

	@ViewInject(R.id.bt_extramoney_save)
	Button bt_extramoney_save;

	@ViewInject(R.id.bt_extramoney_no)
	Button bt_extramoney_no;

	private View footView;
	private ExtraMoneyAdapter adapter;

	private String orderNum;// 订单编号
	private ExtraMoneys extraMoneys;
	/**
	 * Last key in use. chooseDialog increments it before inserting, so a new item lands right
	 * after the highest key. Example: after three items are loaded key is 2, and the next item
	 * added gets key 3.
	 */
	private int key = 0;
	protected static final int RESULT_EXTRA = 19;

	@Override
	public void initTitle() {
		tv_title_center.setText("额外成本");
		// The back arrow closes the screen without saving, the same as the cancel button.
		iv_title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_extramoney);
		// Fills the @ViewInject fields; they stay null until this runs, so it must come before any
		// use of the list or buttons.
		ViewUtils.inject(this);
		orderNum = SPUtil.getString(this, "OrderNum");
		// The count is read under the order number itself, the same key takeNext writes it to.
		// Only a count above zero leads to reading the file.
		int extraSize = SPUtil.getInt(this, orderNum);
		Log.e("extraSize", extraSize + "");
		if (extraSize > 0) {
			File file = new File(Constants.FILEPATH_CACHE + "");
			if (!file.exists()) {
				file.mkdirs();
			}
			try {
				// Points key at the last of the items about to be read, so an item added later
				// follows them.
				key = extraSize - 1;
				ObjectInputStream in = new ObjectInputStream(
						new FileInputStream(Constants.FILEPATH_CACHE + "/"
								+ orderNum + ".ser"));
				// Reads exactly as many objects as the saved count, in the order takeNext wrote
				// them, so the i-th object gets key i.
				for (int i = 0; i < extraSize; i++) {
					hashMap.put(i, (ExtraMoneys) in.readObject());
				}
				LogUtil.e("PreviewExtraAcitivty", "list数量" + hashMap.size());
				LogUtil.e("PreviewExtraAcitivty",
						hashMap.get(0).getMod() + "");
				in.close();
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

		// When nothing was read back (no count saved, or the file missing or unreadable), key goes
		// back to 0. The first item, of the type passed in as "ExtraMod", then sits at key 0.
		if (hashMap.size() == 0) {
			String firstMod = getIntent().getStringExtra("ExtraMod");
			extraMoneys = new ExtraMoneys();
			extraMoneys.setMod(firstMod);
			hashMap.put(key = 0, extraMoneys);
		}
		// The footer row carries the add button. It is added before setAdapter, which older
		// Android versions require for footer views.
		footView = getLayoutInflater().inflate(R.layout.item_extramoney_foot,
				null);
		RelativeLayout rl_item_extramoney_Add = (RelativeLayout) footView
				.findViewById(R.id.rl_item_extramoney_Add);
		rl_item_extramoney_Add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseDialog();
			}
		});
		lv_extraMoney.addFooterView(footView);
		adapter = new ExtraMoneyAdapter(hashMap);
		lv_extraMoney.setAdapter(adapter);
		// ShowExtra names the row to scroll to on opening; without it the list starts at the first
		// row.
		int showExtra = getIntent().getIntExtra("ShowExtra", 0);
		lv_extraMoney.setSelection(showExtra);
		bt_extramoney_save.setOnClickListener(this);
		bt_extramoney_no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_extramoney_save:
			// Walks the rows in key order and stops at the first one missing a required field,
			// naming its type in a toast; nothing is saved then. A price or quantity of exactly 0
			// counts as missing.
			for (int i = 0; i < hashMap.size(); i++) {
				ExtraMoneys item = hashMap.get(i);
				if (item.getMod().equals("人工")) {
					// Labour needs days, name, price and quantity; its model row is hidden, so the
					// model is not checked.
					if (TextUtils.isEmpty(item.getDays())
							|| TextUtils.isEmpty(item.getName())
							|| item.getPrice() == 0.00
							|| item.getNum() == 0.00) {
						Utils.showToast(this, "您的人工选项中有未填项");
						return;
					}

				} else if (item.getMod().equals("辅助材料")) {
					// Materials need model, name, price and quantity; their days row is removed,
					// so days are not checked.
					if (TextUtils.isEmpty(item.getModel())
							|| TextUtils.isEmpty(item.getName())
							|| item.getPrice() == 0.00
							|| item.getNum() == 0.00) {
						Utils.showToast(this, "您的辅助材料选项中有未填项");
						return;
					}
				} else if (item.getMod().equals("辅助设备")) {
					// Equipment needs every field, and its days text must also parse to a nonzero
					// number. Items of any other type pass without checks.
					if (TextUtils.isEmpty(item.getModel())
							|| TextUtils.isEmpty(item.getName())
							|| item.getPrice() == 0.00
							|| item.getNum() == 0.00
							|| TextUtils.isEmpty(item.getDays())
							|| (Double.parseDouble(item.getDays()) == 0.00)) {
						Utils.showToast(this, "您的辅助设备选项中有未填项");
						return;
					}
				}
			}
			// Reached only when every row has passed its checks.
			takeNext();
			break;

		case R.id.bt_extramoney_no:
			// Leaves without writing, so edits made in this visit are dropped and the saved file
			// and count stay as they were.
			finish();
			break;
		}
	}

	/**
	 * Writes every item in key order to <orderNum>.ser, then stores the count under orderNum;
	 * initView relies on both. When the write fails the count is not stored and the screen stays
	 * open with the user's items.
	 */
	private void takeNext() {
		// 序列化
		try {
			// An existing file is deleted first. When the file is missing, the cache folder is
			// created so the FileOutputStream below can open the path.
			File f = new File(Constants.FILEPATH_CACHE + "/" + orderNum
					+ ".ser");
			if (!f.exists()) {
				LogUtil.e("File", "不存在，创建");
				File file = new File(Constants.FILEPATH_CACHE + "");
				file.mkdirs();
			} else {
				LogUtil.e("File", "存在，并删除");
				f.delete();

			}
			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(Constants.FILEPATH_CACHE + "/"
							+ orderNum + ".ser"));
			// Writes keys 0 to size-1 in order, matching the read loop in initView one object per
			// key.
			for (int i = 0; i < hashMap.size(); i++) {
				out.writeObject(hashMap.get(i));
			}
			out.close();
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			Utils.showToast(this, "保存失败，请重试");
			return;
		} catch (IOException e) {
			e.printStackTrace();
			Utils.showToast(this, "保存失败，请重试");
			return;
		}

		SPUtil.put(ExtraMoneyActivity.this, orderNum, hashMap.size());
		finish();

	}

	/**
	 * 选择增加额外成本的对话框
	 */
	private void chooseDialog() {
		// Each pick adds an empty item of the chosen type and redraws the list. The dialog shows
		// the entries of mod in order, so which indexes mod directly.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("选择额外成本类型");
		final String[] mod = { "人工", "辅助材料", "辅助设备" };
		builder.setItems(mod, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, final int which) {
				// Incrementing first makes the new key one past the last key used, so keys stay
				// contiguous with the map size.
				key++;
				Log.e("外面的key", key + "");
				ExtraMoneys extraMoney = new ExtraMoneys();
				extraMoney.setMod(mod[which]);
				hashMap.put(key, extraMoney);
				adapter.notifyDataSetChanged();
			}
		});
		builder.show();
	}

	/**
	 * Rows find their item by using the row position as the map key, not through getItem or
	 * getItemId. getCount is the map size, so it includes items just added by chooseDialog.
	 */
	private class ExtraMoneyAdapter extends BaseAdapter {
		private HashMap<Integer, ExtraMoneys> extraMoney = new HashMap<Integer, ExtraMoneys>();

		public ExtraMoneyAdapter(HashMap<Integer, ExtraMoneys> map) {
			extraMoney = map;
		}

		@Override
		public int getCount() {
			return extraMoney.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call without reusing convertView, so the watchers and
			// click listeners attached below belong only to this row and its position.
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_extramoney, null);
			TextView tv_item_extraMoney_mod = (TextView) view
					.findViewById(R.id.tv_item_extraMoney_mod);
			final TextView tv_extraMoney_allPrices = (TextView) view
					.findViewById(R.id.tv_extraMoney_allPrices);
			EditText et_extraMoney_name = (EditText) view
					.findViewById(R.id.et_extraMoney_name);
			EditText et_extraMoney_price = (EditText) view
					.findViewById(R.id.et_extraMoney_price);
			EditText et_extraMoney_num = (EditText) view
					.findViewById(R.id.et_extraMoney_num);
			EditText et_extraMoney_model = (EditText) view
					.findViewById(R.id.et_extraMoney_model);
			EditText et_extraMoney_someThing = (EditText) view
					.findViewById(R.id.et_extraMoney_someThing);
			ImageView iv_extraMoney_pic1 = (ImageView) view
					.findViewById(R.id.iv_extraMoney_pic1);
			ImageView iv_extraMoney_pic2 = (ImageView) view
					.findViewById(R.id.iv_extraMoney_pic2);
			ImageView iv_extraMoney_pic3 = (ImageView) view
					.findViewById(R.id.iv_extraMoney_pic3);
			LinearLayout ll_item_extraMoney_tiansu = (LinearLayout) view
					.findViewById(R.id.ll_item_extraMoney_tiansu);
			EditText et_extraMoney_days = (EditText) view
					.findViewById(R.id.et_extraMoney_days);
			LinearLayout ll_item_extraMoney_xinhao = (LinearLayout) view
					.findViewById(R.id.ll_item_extraMoney_xinhao);
			TextView et_extraMoney_num_a = (TextView) view
					.findViewById(R.id.et_extraMoney_num_a);
			TextView et_extraMoney_days_a = (TextView) view
					.findViewById(R.id.et_extraMoney_days_a);

			// The type sets the layout. Labour hides the model row as INVISIBLE, keeping its
			// space, and relabels quantity as head count and days as days hired. Materials remove
			// the days row with GONE. Equipment shows every field.
			final String mod = extraMoney.get(position).getMod();
			tv_item_extraMoney_mod.setText(mod);
			if (mod.equals("人工")) {
				ll_item_extraMoney_xinhao.setVisibility(View.INVISIBLE);
				et_extraMoney_num_a.setText("人数：");
				et_extraMoney_days_a.setText("雇佣天数：");
			}
			if (mod.equals("辅助材料")) {
				ll_item_extraMoney_tiansu.setVisibility(View.GONE);
			}
			// Recomputes the row total when days change, reading price and quantity from the item.
			// Every total is rounded to 2 places half up through BigDecimal and written both to
			// the label and to allPrices.
			et_extraMoney_days.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					ExtraMoneys moneys = extraMoney.get(position);
					String str = s.toString();
					// Clearing the days field makes the total quantity times price, e.g. 2 x 15.5
					// = 31.0.
					if (TextUtils.isEmpty(str)) {
						double num = moneys.getNum();
						double price = moneys.getPrice();
						double f = new BigDecimal(num * price).setScale(2,
								BigDecimal.ROUND_HALF_UP).doubleValue();
						tv_extraMoney_allPrices.setText(f + "");
						moneys.setAllPrices(f);
						hashMap.put(position, moneys);
					}

					// A numeric entry is stored as days. The total is then the product of the
					// factors above zero, with two exceptions: days alone positive gives 0, and
					// days 0 with only one of quantity or price positive also gives 0. Example:
					// quantity 2, price 15.5, days 3 gives 93.0; quantity 2, price 0, days 3 gives
					// 6.0.
					if (Utils.isDouble(str)) {
						double num = moneys.getNum();
						double price = moneys.getPrice();
						double days = Double.parseDouble(str);
						moneys.setDays(str);
						if ((num > 0) || (price > 0)) {
							if (days == 0) {
								double f = new BigDecimal(num * price).setScale(
										2, BigDecimal.ROUND_HALF_UP)
										.doubleValue();
								tv_extraMoney_allPrices.setText(f + "");
								moneys.setAllPrices(f);
								hashMap.put(position, moneys);
							}
							if (num > 0 && price > 0) {
								if (days > 0) {
									double f = new BigDecimal(days * num * price)
											.setScale(2, BigDecimal.ROUND_HALF_UP)
											.doubleValue();
									tv_extraMoney_allPrices.setText(f + "");
									moneys.setAllPrices(f);
									hashMap.put(position, moneys);
								} else {
									double f = new BigDecimal(num * price).setScale(
											2, BigDecimal.ROUND_HALF_UP)
											.doubleValue();
									tv_extraMoney_allPrices.setText(f + "");
									moneys.setAllPrices(f);
									hashMap.put(position, moneys);
								}
							}
							if (num > 0 && price <= 0) {
								if (days > 0) {
									double f = new BigDecimal(days * num).setScale(
											2, BigDecimal.ROUND_HALF_UP)
											.doubleValue();
									tv_extraMoney_allPrices.setText(f + "");
									moneys.setAllPrices(f);
									hashMap.put(position, moneys);
								} else {
									tv_extraMoney_allPrices.setText("0.0");
									moneys.setAllPrices(0.00);
									hashMap.put(position, moneys);
								}
							}
							if (price > 0 && num <= 0) {
								if (days > 0) {
									double f = new BigDecimal(days * price).setScale(
											2, BigDecimal.ROUND_HALF_UP)
											.doubleValue();
									tv_extraMoney_allPrices.setText(f + "");
									moneys.setAllPrices(f);
									hashMap.put(position, moneys);
								} else {
									tv_extraMoney_allPrices.setText("0.0");
									moneys.setAllPrices(0.00);
									hashMap.put(position, moneys);
								}
							}
						} else {
							tv_extraMoney_allPrices.setText("0.0");
							moneys.setAllPrices(0.00);
							hashMap.put(position, moneys);
						}
					}
				}
			});

			// The name, model and note watchers copy the text into the item on each change. The
			// put only stores back the same object the setter has already changed.
			et_extraMoney_name.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					ExtraMoneys moneys = extraMoney.get(position);
					moneys.setName(s.toString());
					extraMoney.put(position, moneys);
				}
			});

			// Follows the days watcher's rules with price in days' place. A null or empty stored
			// days counts as 0, and clearing the price makes the total quantity times days. A
			// number is stored as the price before the total is rebuilt. Example: quantity 4, days
			// empty, price 2.5 gives 10.0.
			et_extraMoney_price.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					ExtraMoneys moneys = extraMoney.get(position);
					String str = s.toString();
					if (TextUtils.isEmpty(str)) {
						double num = moneys.getNum();
						// 未填天数时按0计算
						double days = TextUtils.isEmpty(moneys.getDays()) ? 0
								: Double.parseDouble(moneys.getDays());
						double f = new BigDecimal(num * days).setScale(2,
								BigDecimal.ROUND_HALF_UP).doubleValue();
						tv_extraMoney_allPrices.setText(f + "");
						moneys.setAllPrices(f);
						hashMap.put(position, moneys);
					}

					if (Utils.isDouble(str)) {
						double num = moneys.getNum();
						double days = TextUtils.isEmpty(moneys.getDays()) ? 0
								: Double.parseDouble(moneys.getDays());
						double price = Double.parseDouble(str);
						moneys.setPrice(Double.parseDouble(str));
						if ((num > 0) || (days > 0)) {
							if (price == 0) {
								double f = new BigDecimal(num * days).setScale(2,
										BigDecimal.ROUND_HALF_UP)
										.doubleValue();
								tv_extraMoney_allPrices.setText(f + "");
								moneys.setAllPrices(f);
								hashMap.put(position, moneys);
							}
							if (num > 0 && days > 0) {
								if (price > 0) {
									double f = new BigDecimal(price * num * days)
											.setScale(2, BigDecimal.ROUND_HALF_UP)
											.doubleValue();
									tv_extraMoney_allPrices.setText(f + "");
									moneys.setAllPrices(f);
									hashMap.put(position, moneys);
								} else {
									double f = new BigDecimal(num * days).setScale(2,
											BigDecimal.ROUND_HALF_UP)
											.doubleValue();
									tv_extraMoney_allPrices.setText(f + "");
									moneys.setAllPrices(f);
									hashMap.put(position, moneys);
								}
							}
							if (num > 0 && days <= 0) {
								if (price > 0) {
									double f = new BigDecimal(price * num).setScale(
											2, BigDecimal.ROUND_HALF_UP)
											.doubleValue();
									tv_extraMoney_allPrices.setText(f + "");
									moneys.setAllPrices(f);
									hashMap.put(position, moneys);
								} else {
									tv_extraMoney_allPrices.setText("0.0");
									moneys.setAllPrices(0.00);
									hashMap.put(position, moneys);
								}
							}
							if (days > 0 && num <= 0) {
								if (price > 0) {
									double f = new BigDecimal(days * price).setScale(
											2, BigDecimal.ROUND_HALF_UP)
											.doubleValue();
									tv_extraMoney_allPrices.setText(f + "");
									moneys.setAllPrices(f);
									hashMap.put(position, moneys);
								} else {
									tv_extraMoney_allPrices.setText("0.0");
									moneys.setAllPrices(0.00);
									hashMap.put(position, moneys);
								}
							}
						} else {
							tv_extraMoney_allPrices.setText("0.0");
							moneys.setAllPrices(0.00);
							hashMap.put(position, moneys);
						}
					}
				}
			});

			// Follows the same rules with quantity in the changed role. Clearing it makes the
			// total days times price. Example: days 2, price 30, quantity 3 gives 180.0; quantity
			// 0 with the same days and price gives 60.0.
			et_extraMoney_num.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					ExtraMoneys moneys = extraMoney.get(position);
					String str = s.toString();

					if (TextUtils.isEmpty(str)) {
						// 未填天数时按0计算
						double days = TextUtils.isEmpty(moneys.getDays()) ? 0
								: Double.parseDouble(moneys.getDays());
						double price = moneys.getPrice();
						double f = new BigDecimal(days * price).setScale(2,
								BigDecimal.ROUND_HALF_UP).doubleValue();

						tv_extraMoney_allPrices.setText(f + "");
						moneys.setAllPrices(f);
						hashMap.put(position, moneys);
					}

					if (Utils.isDouble(str)) {
						double days = TextUtils.isEmpty(moneys.getDays()) ? 0
								: Double.parseDouble(moneys.getDays());
						double price = moneys.getPrice();
						double num = Double.parseDouble(str);
						moneys.setNum(Double.parseDouble(str));
						if ((days > 0) || (price > 0)) {
							if (num == 0) {
								double f = new BigDecimal(days * price).setScale(2,
										BigDecimal.ROUND_HALF_UP)
										.doubleValue();
								tv_extraMoney_allPrices.setText(f + "");
								moneys.setAllPrices(f);
								hashMap.put(position, moneys);
							}
							if (days > 0 && price > 0) {
								if (num > 0) {
									double f = new BigDecimal(num * days * price)
											.setScale(2, BigDecimal.ROUND_HALF_UP)
											.doubleValue();
									tv_extraMoney_allPrices.setText(f + "");
									moneys.setAllPrices(f);
									hashMap.put(position, moneys);
								} else {
									double f = new BigDecimal(days * price).setScale(2,
											BigDecimal.ROUND_HALF_UP)
											.doubleValue();
									tv_extraMoney_allPrices.setText(f + "");
									moneys.setAllPrices(f);
									hashMap.put(position, moneys);
								}
							}
							if (days > 0 && price <= 0) {
								if (num > 0) {
									double f = new BigDecimal(num * days).setScale(2,
											BigDecimal.ROUND_HALF_UP)
											.doubleValue();
									tv_extraMoney_allPrices.setText(f + "");
									moneys.setAllPrices(f);
									hashMap.put(position, moneys);
								} else {
									tv_extraMoney_allPrices.setText("0.0");
									moneys.setAllPrices(0.00);
									hashMap.put(position, moneys);
								}
							}
							if (price > 0 && days <= 0) {
								if (num > 0) {
									double f = new BigDecimal(num * price).setScale(2,
											BigDecimal.ROUND_HALF_UP)
											.doubleValue();
									tv_extraMoney_allPrices.setText(f + "");
									moneys.setAllPrices(f);
									hashMap.put(position, moneys);
								} else {
									tv_extraMoney_allPrices.setText("0.0");
									moneys.setAllPrices(0.00);
									hashMap.put(position, moneys);
								}
							}
						} else {
							tv_extraMoney_allPrices.setText("0.0");
							moneys.setAllPrices(0.00);
							hashMap.put(position, moneys);
						}
					}
				}
			});

			et_extraMoney_model.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					ExtraMoneys moneys = extraMoney.get(position);
					moneys.setModel(s.toString());
					hashMap.put(position, moneys);
				}
			});

			et_extraMoney_someThing.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					ExtraMoneys moneys = extraMoney.get(position);
					moneys.setSomeThing(s.toString());
					hashMap.put(position, moneys);
				}
			});

			// Fields are filled only after the watchers are attached, so each setText below runs
			// its watcher. When any amount is present, the total label is rebuilt from the stored
			// values. A price or quantity of 0.0, the double's string form, leaves its field
			// empty.
			String day = extraMoney.get(position).getDays();
			String name = extraMoney.get(position).getName();

			String price = extraMoney.get(position).getPrice() + "";
			String num = extraMoney.get(position).getNum() + "";
			String model = extraMoney.get(position).getModel();
			String someThing = extraMoney.get(position).getSomeThing();

			if (name != null) {
				et_extraMoney_name.setText(name);
			}
			if (!price.equals("0.0")) {
				et_extraMoney_price.setText(price);
			}
			if (!num.equals("0.0")) {
				et_extraMoney_num.setText(num);
			}
			if (model != null) {
				et_extraMoney_model.setText(model);
			}
			if (someThing != null) {
				et_extraMoney_someThing.setText(someThing);
			}
			if (day != null) {
				et_extraMoney_days.setText(day);
			}
			// Each picture slot passes its row position and slot number, 1 to 3; onActivityResult
			// later uses them to choose the item and the setter.
			iv_extraMoney_pic1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showPhotoWay(position, 1);
				}
			});

			iv_extraMoney_pic2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showPhotoWay(position, 2);
				}
			});
			iv_extraMoney_pic3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showPhotoWay(position, 3);
				}
			});

			// Stored pictures are Base64 strings. Only a non-null decoded bitmap replaces the
			// slot's default image.
			String str1 = extraMoney.get(position).getPic1();
			if (str1 != null) {
				Bitmap bm1 = Utils.stringtoBitmap(str1);
				if (bm1 != null) {
					iv_extraMoney_pic1.setImageBitmap(bm1);
				}
			}
			String str2 = extraMoney.get(position).getPic2();
			if (str2 != null) {
				Bitmap bm2 = Utils.stringtoBitmap(str2);
				if (bm2 != null) {
					iv_extraMoney_pic2.setImageBitmap(bm2);
				}
			}
			String str3 = extraMoney.get(position).getPic3();
			if (str3 != null) {
				Bitmap bm3 = Utils.stringtoBitmap(str3);
				if (bm3 != null) {
					iv_extraMoney_pic3.setImageBitmap(bm3);
				}
			}
			return view;
		}
	}

	// 拍照start**********************
	protected static final int CAMERA_RESULT_EXTRA = 17;
	/**
	 * Request codes for the camera and gallery results that onActivityResult tells apart.
	 */
	protected static final int RESULT_LOAD_IMAGE_EXTRA = 18;
	/**
	 * Row and picture slot of the pending pick. showPhotoWay sets them and onActivityResult reads
	 * them, because the returned Intent does not carry them; only the latest pick is remembered.
	 */
	private int pos;
	private int x;

	/**
	 * Remembers the target row and slot, then offers camera or gallery. The chosen image arrives
	 * later in onActivityResult.
	 */
	private void showPhotoWay(int position, int x) {
		this.pos = position;
		this.x = x;
		Log.e("当前的pos", pos + "");
		LogUtil.e("showIDcardPICway", "进入选择图片方法");
		String[] arrayFruit = { "照相机", "从本地图库获取" };

		new AlertDialog.Builder(ExtraMoneyActivity.this).setTitle("点击选择")
				.setIcon(R.drawable.iconochki_03)
				.setItems(arrayFruit, new DialogInterface.OnClickListener() {
					private Intent intent;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// Without an output Uri the camera app returns only a small thumbnail
							// bitmap in the "data" extra, which is what onActivityResult reads.
							intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							ExtraMoneyActivity.this.startActivityForResult(
									intent, CAMERA_RESULT_EXTRA);
							break;
						case 1:
							// The gallery is offered only when external storage is mounted;
							// otherwise a toast asks for an SD card.
							String sdcardState = Environment
									.getExternalStorageState();
							if (sdcardState
									.equals(Environment.MEDIA_MOUNTED)) {
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setType("image/*");
								ExtraMoneyActivity.this.startActivityForResult(
										intent, RESULT_LOAD_IMAGE_EXTRA);
							} else {
								Utils.showToast(ExtraMoneyActivity.this,
										"请确认插入SD卡");
							}
							break;
						}
					}
				}).setNegativeButton("取消选择", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Each branch writes the image into slot x of the item at pos, stores the item back and
		// redraws the list. Redrawing inflates the row again, so the new picture shows.
		switch (requestCode) {
		case CAMERA_RESULT_EXTRA:
			if (data == null) {
				return;
			} else {
				Bundle extras = data.getExtras();
				if (extras == null) {
					return;
				} else {
					// The camera thumbnail is encoded as it is; only gallery images go through
					// compressImageFromFile.
					Bitmap photo = (Bitmap) extras.get("data");
					ExtraMoneys moneys = hashMap.get(pos);
					switch (x) {
					case 1:
						moneys.setPic1(Utils.Bitmap2StrByBase64(photo));
						break;
					case 2:
						moneys.setPic2(Utils.Bitmap2StrByBase64(photo));
						break;
					case 3:
						moneys.setPic3(Utils.Bitmap2StrByBase64(photo));
						break;
					}
					hashMap.put(pos, moneys);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case RESULT_LOAD_IMAGE_EXTRA:
			// 图库返回的数据
			if (data == null) {
				return;
			} else {
				getContentResolver();
				Uri originalUri = data.getData(); // 获得图片的uri
				// The _data column gives the image's file path, which compressImageFromFile needs.
				// MediaStore.Video.Media.DATA and MediaStore.Images.Media.DATA name the same
				// column.
				String[] proj = { MediaStore.Video.Media.DATA };
				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null);
				// 查不到路径的图片 (没有结果、没有行或没有_data列) 不放进这一项
				if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || !cursor.moveToFirst()) {
					return;
				}
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(column_index);
				ExtraMoneys moneys = hashMap.get(pos);
				switch (x) {
				case 1:
					moneys.setPic1(Utils
							.Bitmap2StrByBase64(compressImageFromFile(path)));
					break;
				case 2:
					moneys.setPic2(Utils
							.Bitmap2StrByBase64(compressImageFromFile(path)));
					break;
				case 3:
					moneys.setPic3(Utils
							.Bitmap2StrByBase64(compressImageFromFile(path)));
					break;
				}
				hashMap.put(pos, moneys);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private Bitmap compressImageFromFile(String srcPath) {
		// Decodes in two passes: the first reads only the size, and the second decodes with a
		// sampling factor that brings the long side near 480 pixels for landscape or 800 for
		// portrait.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		// be is the whole-number ratio of the long side to its limit. Example: 3264 x 2448 gives
		// 3264 / 480 = 6.8, so 6; 2448 x 3264 gives 3264 / 800 = 4.08, so 4. Square images and
		// images within the limits keep be = 1 and decode at full size. The decoder may use a
		// power of two at or below be.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置采样率

		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha.
		newOpts.inPreferredConfig = Config.RGB_565;
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收

		// Returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}

}
