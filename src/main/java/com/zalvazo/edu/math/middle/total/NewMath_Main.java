/*
 * Main screen of a curriculum-browsing app. On creation it loads a three-level tree from a SQLite
 * database: curriculum headers, each header's grade/term entries, and each entry's list rows. It
 * marks the row whose idx matches the "LAST" value saved in SharedPreferences. It then shows two
 * lists: one of grade/term entries, and one of the rows of the selected entry. Tapping a formula
 * row selects it and calls MoveImageView, which saves its idx, shows a Fragment_Image3 in fl_frag
 * and, 200 ms later, trims fragList down to that newest screen. MoveLeft and MoveRight search the
 * same tree for a neighbouring formula row and hand back a Handler that makes the move when it
 * gets a message.
 */
package com.zalvazo.edu.math.middle.total;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalvazo.edu.math.middle.total.data.Common;
import com.zalvazo.edu.math.middle.total.data.CurriculumData;
import com.zalvazo.edu.math.middle.total.data.CurriculumHeaderData;
import com.zalvazo.edu.math.middle.total.data.DataBaseHelper2;
import com.zalvazo.edu.math.middle.total.data.ListData;
import com.zalvazo.edu.math.middle.total.data.MathListener;
import com.zalvazo.edu.math.middle.total.data.Share;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MathListener, so gotoBack, getCurriculumList, MoveImageView, MoveLeft and MoveRight
 * are overrides that other screens can call back into. The b_select flags inside curriculumlist
 * are the one selection state that both adapters and all move methods read and write.
 */
public class NewMath_Main extends FragmentActivity implements MathListener{
	
	/**
	 * lv_curriculum shows the flattened grade/term entries through adapter, and lv_list shows the
	 * rows of one entry through seladapter, which is replaced whenever another entry is chosen.
	 */
	ListView lv_curriculum,lv_list;
	/**
	 * Panel holding the lists; its visibility is the first thing gotoBack checks.
	 */
	LinearLayout ll_list;
	Button btn_close;
	CurriculumAdapter adapter;
	FormulaAdapter seladapter;
	
	TextView tv_last;
	
	/**
	 * Helper obtained through getInstance with the database file name; smartDB is queried only in
	 * initData.
	 */
	DataBaseHelper2 smartSQLAdapter;
	SQLiteDatabase smartDB;
	private SharedPreferences setting;
	/**
	 * One editor kept for the activity's life; MoveImageView writes the "LAST" key through it.
	 */
	private SharedPreferences.Editor edior;
	/**
	 * Created in initAdView during onCreate, so onResume and every dialog can use it afterwards.
	 */
	AdViewUtil ad;
	
	/**
	 * Stack of the formula screens placed in fl_frag; the last element is the one on screen.
	 */
	ArrayList<Fragment> fragList = new ArrayList<Fragment>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A formula screen that the system restored after a rotation joins fragList again, so
		// Back still pops it.
		Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fl_frag);
		if(restored != null)
			fragList.add(restored);
		// The layout must be set before initWidget and initAdView look up views.
		setContentView(R.layout.layout_activity_main2);
		// Private preferences file named after the package; it holds the "LAST" idx between
		// launches.
		setting = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		edior = setting.edit();
		// initData must run first because initWidget reads the b_select flags it sets, and
		// initAdView must run before onResume uses ad.
		initData();
		initWidget();
		initAdView();
		
	}
	@Override
	protected void onResume() {
		// Rebuilds the medium ad view each time the screen comes to the foreground.
		ad.initMediumView(this);
		super.onResume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and routed to gotoBack; any other key returns false without
		// reaching super.
		if(keyCode == KeyEvent.KEYCODE_BACK){//back key code
			gotoBack();
			return true;
		}else{
			return false;
		}
	}
	@Override
	public void gotoBack() {
		// Back acts in a fixed order: an open list panel is hidden first, then the top formula
		// screen is popped, and only with neither left is the quit dialog shown.
		if(ll_list.getVisibility() == View.VISIBLE){
			ll_list.setVisibility(View.GONE);
		}else		
		if(fragList.size()>0){
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// The top fragment leaves both the manager and fragList, and the new top is put back
			// with replace. Example: [A,B] removes B and shows A; [A] removes A and leaves the
			// container empty.
			ft.remove(fragList.get(fragList.size()-1));
			fragList.remove(fragList.size()-1);
			if(fragList.size()>0){
				ft.replace(R.id.fl_frag, fragList.get(fragList.size()-1));
			}
			// Allows the pop even after state has been saved, at the cost that the change may not
			// survive a restore.
			ft.commitAllowingStateLoss();
		}else{
			FinishPopup();
		}
	}
	/**
	 * Quit confirmation: the positive button finishes the activity, while cancel or any dismissal
	 * calls initMediumView again.
	 */
	public void FinishPopup(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("종료 하시겠습니까?");
		// The medium ad view is placed in the dialog only when GetMediumView returns one.
		if(ad.GetMediumView(this) !=null )
			builder.setView(ad.GetMediumView(this));
        builder.setPositiveButton("확인", new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	finish();
            }
        });
        builder.setNegativeButton("취소", new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	ad.initMediumView(NewMath_Main.this);
            }
        });
        builder.setOnDismissListener(new Dialog.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				ad.initMediumView(NewMath_Main.this);
			}
		});
        builder.show();
	}
	/**
	 * Builds curriculumlist on the calling thread in three passes: headers, then each header's
	 * grade/term entries appended to its getGreadeList, then each entry's rows set through
	 * setDatalist. Any row whose idx equals the saved LAST marks both itself and its entry
	 * selected. With the default of -1, nothing is marked unless a row has idx -1.
	 */
	void initData(){

		smartSQLAdapter = DataBaseHelper2.getInstance(getApplicationContext(), Common.DBFILENAME);
		smartDB = smartSQLAdapter.getDatabase();

		String query = CurriculumHeaderData.getQuery();
		Cursor c = smartDB.rawQuery(query, null);
		// On an empty cursor isAfterLast is true at once, so the loop adds nothing.
		c.moveToFirst();
		// Replaces the list created at field initialisation.
		curriculumlist = new ArrayList<CurriculumHeaderData>();
		while(!c.isAfterLast()){
			CurriculumHeaderData data = new CurriculumHeaderData(c);
			curriculumlist.add(data);
			c.moveToNext();
		}
		c.close();
		for(int h=0;h<curriculumlist.size();h++){
			String subquery = CurriculumData.getQuery(curriculumlist.get(h).getCurriculum());
			Cursor subc = smartDB.rawQuery(subquery, null);
			subc.moveToFirst();
			while(!subc.isAfterLast()){
				CurriculumData subdata = new CurriculumData(subc);
				curriculumlist.get(h).getGreadeList().add(subdata);
				
				subc.moveToNext();
			}
			subc.close();
		}
		// Read before the row pass, which compares every row against it.
		LastIdx = setting.getInt("LAST", -1);
		for(int h=0;h<curriculumlist.size();h++){
			for(int g=0;g<curriculumlist.get(h).getGreadeList().size();g++){

				String detailquery = ListData.getQuery(curriculumlist.get(h).getGreadeList().get(g));
				Cursor detailc = smartDB.rawQuery(detailquery, null);
				detailc.moveToFirst();
				ArrayList<ListData> listdata = new ArrayList<ListData>();
				while(!detailc.isAfterLast()){
					ListData subdata = new ListData(detailc);
					// If several rows share that idx, each one and its entry is marked.
					if(subdata.getIdx() == LastIdx){
						subdata.setB_select(true);
						curriculumlist.get(h).getGreadeList().get(g).setB_select(true);
					}
					listdata.add(subdata);
					detailc.moveToNext();
				}
				curriculumlist.get(h).getGreadeList().get(g).setDatalist(listdata);
				detailc.close();
			}
		}
	}
	/**
	 * Looks up the views and attaches the entry list. It then finds the first entry flagged by
	 * initData, shows its rows, scrolls to its first selected row and puts that row's title in
	 * tv_last. If no entry is flagged, lv_list gets no adapter and seladapter stays null.
	 */
	void initWidget(){
		tv_last = (TextView)findViewById(R.id.tv_main_last);
		btn_close = (Button)findViewById(R.id.btn_list_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoBack();
			}
		});
		ll_list = (LinearLayout)findViewById(R.id.ll_list);
		
		lv_curriculum = (ListView)findViewById(R.id.lv_curriculum);
		lv_list = (ListView)findViewById(R.id.lv_list);
		
		// The adapter holds the same curriculumlist object, so flag changes show after
		// notifyDataSetChanged.
		adapter = new CurriculumAdapter(NewMath_Main.this, R.layout.layout_row_formula, getCurriculumList());
		lv_curriculum.setAdapter(adapter);
		for(int h=0;h<getCurriculumList().size();h++){
			boolean b_exit = false;
			for(int g=0;g<getCurriculumList().get(h).getGreadeList().size();g++){
				if(getCurriculumList().get(h).getGreadeList().get(g).isB_select()){
					seladapter = new FormulaAdapter(NewMath_Main.this, R.layout.layout_row_formula, getCurriculumList().get(h).getGreadeList().get(g).getDatalist());
					lv_list.setAdapter(seladapter);
					for(int d=0;d<getCurriculumList().get(h).getGreadeList().get(g).getDatalist().size();d++){
						if(getCurriculumList().get(h).getGreadeList().get(g).getDatalist().get(d).isB_select()){
							lv_list.setSelection(d);
							tv_last.setText(getCurriculumList().get(h).getGreadeList().get(g).getDatalist().get(d).getTitle());
							break;
						}
					}
					// Set even when no selected row is found, so the two breaks below stop at the
					// first flagged entry either way.
					b_exit = true;
				}
				if(b_exit)break;
			}
			if(b_exit){
				break;
			}
		}
	}
	/**
	 * Shows the list panel; gotoBack or btn_close hides it again.
	 */
	public void onClickShowList(View v){
		ll_list.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows one entry's rows. The row type picks which of the three sections of the shared row
	 * layout is visible: "title", "subtitle" or "formula"; any other type hides all three.
	 */
	private class FormulaAdapter extends BaseAdapter {

		private Context mContext;
		private int mCellLayout;
		private LayoutInflater mLiInflater;
		private ArrayList<ListData> lists;
		int textsize = 0;

		public FormulaAdapter(Context context, int CellLayout,ArrayList<ListData> lists) {

			mContext = context;
			mCellLayout = CellLayout;
			this.lists = lists;
			mLiInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public int getCount() {
			return lists.size();
		}
		public Object getItem(int position) {
			return lists.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Views are looked up only when a row is inflated; recycled rows reuse the holder
			// stored in the tag.
			if (v == null) {
				v = mLiInflater.inflate(mCellLayout, parent, false);
				Formula_Holder holder = new Formula_Holder();
				holder.ll_title = (LinearLayout)v.findViewById(R.id.LL_List_Title);
				holder.ll_subtitle = (LinearLayout)v.findViewById(R.id.LL_List_Subtitle);
				holder.ll_formula = (LinearLayout)v.findViewById(R.id.LL_List_Formula);
				holder.tv_title = (TextView)v.findViewById(R.id.TV_Title_Name);
				holder.tv_subtitle = (TextView)v.findViewById(R.id.TV_Formula_Subtitle);
				holder.tv_formula = (TextView)v.findViewById(R.id.TV_Formula_Name);
				v.setTag(holder);
			}
			Formula_Holder holder = (Formula_Holder)v.getTag();
			if(lists.get(position).getType().equals("title")){
				holder.ll_title.setVisibility(View.VISIBLE);
				holder.ll_subtitle.setVisibility(View.GONE);
				holder.ll_formula.setVisibility(View.GONE);
				holder.tv_title.setText(lists.get(position).getTitle());
			}else
			if(lists.get(position).getType().equals("subtitle")){
				holder.ll_title.setVisibility(View.GONE);
				holder.ll_subtitle.setVisibility(View.VISIBLE);
				holder.ll_formula.setVisibility(View.GONE);
				holder.tv_subtitle.setText(lists.get(position).getTitle());
			}else
			if(lists.get(position).getType().equals("formula")){
				holder.ll_title.setVisibility(View.GONE);
				holder.ll_subtitle.setVisibility(View.GONE);
				holder.ll_formula.setVisibility(View.VISIBLE);
				holder.tv_formula.setText(lists.get(position).getTitle());
				// The row's b_select flag becomes the formula TextView's selected state, which
				// highlights the current row.
				holder.tv_formula.setSelected(lists.get(position).isB_select());
			}else{
				holder.ll_title.setVisibility(View.GONE);
				holder.ll_subtitle.setVisibility(View.GONE);
				holder.ll_formula.setVisibility(View.GONE);
			}
			
			// A new listener is bound on every call so it captures this position; only formula
			// rows react to taps.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(lists.get(position).getType().equals("formula")){
						// Flags are cleared across the whole tree, not just this list, so at most
						// the tapped row stays selected.
						for(int h=0;h<getCurriculumList().size();h++){
							for(int g=0;g<getCurriculumList().get(h).getGreadeList().size();g++){
								for(int d=0;d<getCurriculumList().get(h).getGreadeList().get(g).getDatalist().size();d++){
									getCurriculumList().get(h).getGreadeList().get(g).getDatalist().get(d).setB_select(false);
								}
							}
						}
						lists.get(position).setB_select(true);
						notifyDataSetChanged();
						// The list is redrawn before MoveImageView opens the screen for the tapped
						// row.
						MoveImageView(lists.get(position));
					}
				}
			});
			return v;
		}
	}
	/**
	 * Caches the six views of one inflated row, shared by the three layout sections.
	 */
	class Formula_Holder{
		LinearLayout ll_title,ll_subtitle,ll_formula;
		TextView tv_title,tv_subtitle,tv_formula;
	}
	
	/**
	 * Flattens the headers' grade lists into one list: the count is the sum of the entry counts,
	 * and a header is not a row of its own. getItem walks the headers, subtracting each size.
	 * Example: sizes [3,2] and position 4 gives 4-3=1, the second header's entry 1; a position of
	 * 5 or more gives null.
	 */
	private class CurriculumAdapter extends BaseAdapter {

		private Context mContext;
		private int mCellLayout;
		private LayoutInflater mLiInflater;
		private ArrayList<CurriculumHeaderData> lists;
		int textsize = 0;

		public CurriculumAdapter(Context context, int CellLayout,ArrayList<CurriculumHeaderData> list) {

			mContext = context;
			mCellLayout = CellLayout;
			this.lists = list;
			mLiInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public int getCount() {
			int count = 0;
			for(int h=0;h<lists.size();h++){
				count += lists.get(h).getGreadeList().size();
			}
			return count;
		}
		public CurriculumData getItem(int position) {
			for(int h=0;h<lists.size();h++){
				if(position < lists.get(h).getGreadeList().size()){
					return lists.get(h).getGreadeList().get(position);
				}else{
					position -= lists.get(h).getGreadeList().size();
				}
			}
			return null;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = mLiInflater.inflate(mCellLayout, parent, false);
				Curriculum_Holder holder = new Curriculum_Holder();
				holder.ll_title = (LinearLayout)v.findViewById(R.id.LL_List_Title);
				holder.ll_subtitle = (LinearLayout)v.findViewById(R.id.LL_List_Subtitle);
				holder.ll_formula = (LinearLayout)v.findViewById(R.id.LL_List_Formula);
				holder.tv_title = (TextView)v.findViewById(R.id.TV_Title_Name);
				holder.tv_subtitle = (TextView)v.findViewById(R.id.TV_Formula_Subtitle);
				holder.tv_formula = (TextView)v.findViewById(R.id.TV_Formula_Name);
				v.setTag(holder);
			}
			Curriculum_Holder holder = (Curriculum_Holder)v.getTag();
			final CurriculumData item = getItem(position);
			
			// An entry with grade and term both -1 is drawn as a subtitle showing its curriculum
			// name, and tapping it does nothing.
			if(item.getGrade() == -1 && item.getTerm() == -1){
				holder.ll_title.setVisibility(View.GONE);
				holder.ll_subtitle.setVisibility(View.VISIBLE);
				holder.ll_formula.setVisibility(View.GONE);
				holder.tv_subtitle.setText(item.getCurriculum());
			}else{
				holder.ll_title.setVisibility(View.GONE);
				holder.ll_subtitle.setVisibility(View.GONE);
				holder.ll_formula.setVisibility(View.VISIBLE);
				// The label is built from the entry's grade and term numbers.
				holder.tv_formula.setText(item.getGrade()+"학년 "+item.getTerm()+"학기");
				holder.tv_formula.setSelected(item.isB_select());
			}
			
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(item.getGrade() == -1 && item.getTerm() == -1){
						
					}else{
						// Only entry flags are cleared here; row flags stay, so the last opened
						// row keeps its highlight.
						for(int h=0;h<lists.size();h++){
							for(int g=0;g<lists.get(h).getGreadeList().size();g++){
								lists.get(h).getGreadeList().get(g).setB_select(false);
							}
						}
						item.setB_select(true);
						// A fresh FormulaAdapter is made over the tapped entry's own row list, so
						// row flags carry over.
						seladapter = new FormulaAdapter(NewMath_Main.this, R.layout.layout_row_formula, item.getDatalist());
						lv_list.setAdapter(seladapter);
						adapter.notifyDataSetChanged();
					}
				}
			});
			return v;
		}
	}
	class Curriculum_Holder{
		LinearLayout ll_title,ll_subtitle,ll_formula;
		TextView tv_title,tv_subtitle,tv_formula;
	}
	/**
	 * ad is built with the application context and attached to the ll_banner container.
	 */
	private void initAdView() {
		ad = new AdViewUtil(getApplicationContext());
		ad.initAdView(findViewById(R.id.ll_banner),this,this);
	}
	private void DestroyAdView() {
		ad.DestroyAdView();
	}
	@Override
	protected void onDestroy() {
		// The ad view is released only after the activity's own teardown.
		super.onDestroy();
		DestroyAdView();
	}


	/**
	 * Filled, and replaced, by initData.
	 */
	ArrayList<CurriculumHeaderData> curriculumlist = new ArrayList<CurriculumHeaderData>();
	
	/**
	 * -1 means nothing has been opened. MoveImageView updates it, and onClickMain1 reads it.
	 */
	int LastIdx = -1;
	
	@Override
	public ArrayList<CurriculumHeaderData> getCurriculumList() {
		return curriculumlist;
	}
	boolean fileExists=false;
	@Override
	public void MoveImageView(ListData data) {
		edior.putInt("LAST", data.getIdx());
		// commit writes synchronously, so the saved idx is on disk before the screen changes.
		edior.commit();
		
		LastIdx =  data.getIdx();
		tv_last.setText(data.getTitle());
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment_Image3 frag = new Fragment_Image3(data,0);
		fragList.add(frag);
		ft.replace(R.id.fl_frag, frag);
		ft.commit();
		// after a short delay, drop the older fragments and hide the list
		Handler h = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						FragmentManager fm = getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						// Trims from the oldest screen. Example: [A,B,C] removes A and shows B,
						// then removes B and shows C, leaving [C].
						while(fragList.size()>1){
							FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
							ft2.remove(fragList.get(0));
							fragList.remove(0);
							if(fragList.size()>0){
								ft2.replace(R.id.fl_frag, fragList.get(0));
							}
							ft2.commitAllowingStateLoss();
						}
					}
				});
				if(ll_list.getVisibility() == View.VISIBLE){
					ll_list.setVisibility(View.GONE);
				}		
				super.handleMessage(msg);
			}
		};
		// A single empty message starts the delayed trim.
		h.sendEmptyMessageDelayed(0, 200);
	}
	@Override
	public Handler MoveLeft(ListData fdata) {
		for(int h=0;h<getCurriculumList().size();h++){
			for(int g=0;g<getCurriculumList().get(h).getGreadeList().size();g++){
				ListData prevdata = null;
				for(int d=0;d<getCurriculumList().get(h).getGreadeList().get(g).getDatalist().size();d++){
					if(getCurriculumList().get(h).getGreadeList().get(g).getDatalist().get(d).getIdx() == fdata.getIdx()){
						if(prevdata!=null){
							final ListData senddata = prevdata;
							return new Handler(){

								@Override
								public void handleMessage(Message msg) {
									for(int h=0;h<getCurriculumList().size();h++){
										for(int g=0;g<getCurriculumList().get(h).getGreadeList().size();g++){
											for(int d=0;d<getCurriculumList().get(h).getGreadeList().get(g).getDatalist().size();d++){
												getCurriculumList().get(h).getGreadeList().get(g).getDatalist().get(d).setB_select(false);
											}
										}
									}
									senddata.setB_select(true);
									adapter.notifyDataSetChanged();
									seladapter.notifyDataSetChanged();
									MoveImageView(senddata);
									super.handleMessage(msg);
								}
								
							};
						}
						// Only the row loop is left, so the search goes on in later entries; the
						// first formula row of an entry finds no predecessor there.
						break;
					}
					if(getCurriculumList().get(h).getGreadeList().get(g).getDatalist().get(d).getType().equals("formula")){
						prevdata = getCurriculumList().get(h).getGreadeList().get(g).getDatalist().get(d);
					}
				}
			}
		}
		// A Handler with no behaviour of its own, so a message sent to it moves nothing.
		return new Handler();
	}
	@Override
	public Handler MoveRight(ListData fdata) {
		boolean find = false;
		for(int h=0;h<getCurriculumList().size();h++){
			for(int g=0;g<getCurriculumList().get(h).getGreadeList().size();g++){
				for(int d=0;d<getCurriculumList().get(h).getGreadeList().get(g).getDatalist().size();d++){
					if(getCurriculumList().get(h).getGreadeList().get(g).getDatalist().get(d).getIdx() == fdata.getIdx()){
						find = true;
					}
					
					if(find){
						if(getCurriculumList().get(h).getGreadeList().get(g).getDatalist().get(d).getType().equals("formula")
							&& (getCurriculumList().get(h).getGreadeList().get(g).getDatalist().get(d).getIdx() != fdata.getIdx())){
							final ListData senddata = getCurriculumList().get(h).getGreadeList().get(g).getDatalist().get(d);
							// Grade and term are compared on the rows themselves, so moving into
							// another entry with the same grade and term is still a direct move.
							if(senddata.getGrade() == fdata.getGrade() && senddata.getTerm() == fdata.getTerm()){
								return new Handler(){

									@Override
									public void handleMessage(Message msg) {
										for(int h=0;h<getCurriculumList().size();h++){
											for(int g=0;g<getCurriculumList().get(h).getGreadeList().size();g++){
												for(int d=0;d<getCurriculumList().get(h).getGreadeList().get(g).getDatalist().size();d++){
													getCurriculumList().get(h).getGreadeList().get(g).getDatalist().get(d).setB_select(false);
												}
											}
										}
										senddata.setB_select(true);
										adapter.notifyDataSetChanged();
										seladapter.notifyDataSetChanged();
										MoveImageView(senddata);
										super.handleMessage(msg);
									}
									
								};
							}else{
								// Captured at the same h and g as senddata, so this is the entry
								// holding the target row.
								final CurriculumData curidata = getCurriculumList().get(h).getGreadeList().get(g);
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								// The message shows both the finished grade/term and the next one.
								builder.setMessage(fdata.getGrade()+"학년 "+fdata.getTerm()+"학기 과정이 완료되었습니다.\n"+senddata.getGrade()+"학년 "+senddata.getTerm()+"학기 과정을 이어서 공부하시겠습니까?");
								if(ad.GetMediumView(this) !=null )
									builder.setView(ad.GetMediumView(this));
						        builder.setPositiveButton("확인", new Dialog.OnClickListener() {
						            @Override
						            public void onClick(DialogInterface dialog, int which) {
						            	// Clears entry flags and row flags across the tree, so
						            	// curidata is the only flagged entry for the scan below.
						            	for(int h=0;h<getCurriculumList().size();h++){
											for(int g=0;g<getCurriculumList().get(h).getGreadeList().size();g++){
												getCurriculumList().get(h).getGreadeList().get(g).setB_select(false);
												for(int d=0;d<getCurriculumList().get(h).getGreadeList().get(g).getDatalist().size();d++){
													getCurriculumList().get(h).getGreadeList().get(g).getDatalist().get(d).setB_select(false);
												}
											}
										}
						            	curidata.setB_select(true);
						            	senddata.setB_select(true);
						            	
						            	boolean bexit = false;
						            	// Same scan as initWidget: it finds curidata, rebuilds
						            	// lv_list with its rows, scrolls to senddata and shows its
						            	// title.
						            	for(int h=0;h<getCurriculumList().size();h++){
											for(int g=0;g<getCurriculumList().get(h).getGreadeList().size();g++){
												if(getCurriculumList().get(h).getGreadeList().get(g).isB_select()){
													seladapter = new FormulaAdapter(NewMath_Main.this, R.layout.layout_row_formula, getCurriculumList().get(h).getGreadeList().get(g).getDatalist());
													lv_list.setAdapter(seladapter);
													for(int d=0;d<getCurriculumList().get(h).getGreadeList().get(g).getDatalist().size();d++){
														if(getCurriculumList().get(h).getGreadeList().get(g).getDatalist().get(d).isB_select()){
															lv_list.setSelection(d);
															tv_last.setText(getCurriculumList().get(h).getGreadeList().get(g).getDatalist().get(d).getTitle());
															break;
														}
													}
													bexit = true;
												}
												if(bexit)break;
											}
											if(bexit)break;
										}
						            	adapter.notifyDataSetChanged();
										seladapter.notifyDataSetChanged();
										MoveImageView(senddata);
						            }
						        });
						        builder.setNegativeButton("취소", new Dialog.OnClickListener() {
						            @Override
						            public void onClick(DialogInterface dialog, int which) {
						            	ad.initMediumView(NewMath_Main.this);
						            }
						        });
						        builder.setOnDismissListener(new Dialog.OnDismissListener() {
									
									@Override
									public void onDismiss(DialogInterface dialog) {
										ad.initMediumView(NewMath_Main.this);
									}
								});
						        builder.show();
							}
							// The move happens only through the dialog, so the caller's message
							// does nothing.
							return new Handler();
						}
					}
				}
			}
		}
		return new Handler();
	}
	/**
	 * Finds the first row whose idx equals LastIdx and asks whether to continue with it, naming
	 * its title. The return stops the scan at that first match and keeps the panel closed. With no
	 * match, such as LastIdx -1 or a row no longer in the tree, the list panel is opened instead.
	 */
	public void onClickMain1(View v){
		for(int h=0;h<getCurriculumList().size();h++){
			for(int g=0;g<getCurriculumList().get(h).getGreadeList().size();g++){
				for(int d=0;d<getCurriculumList().get(h).getGreadeList().get(g).getDatalist().size();d++){
					if(LastIdx == getCurriculumList().get(h).getGreadeList().get(g).getDatalist().get(d).getIdx()){
						final ListData finddata = getCurriculumList().get(h).getGreadeList().get(g).getDatalist().get(d);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("'"+finddata.getTitle()+"' 단원을 이어서 공부하시겠습니까?");
						if(ad.GetMediumView(this) !=null )
							builder.setView(ad.GetMediumView(this));
				        builder.setPositiveButton("확인", new Dialog.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				                // Opens the row without changing b_select flags; only the saved
				                // idx and tv_last are updated.
				                MoveImageView(finddata);
				            }
				        });
				        builder.setNegativeButton("취소", new Dialog.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				            	ad.initMediumView(NewMath_Main.this);
				            }
				        });
				        builder.setOnDismissListener(new Dialog.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								ad.initMediumView(NewMath_Main.this);
							}
						});
				        builder.show();
				        return;
					}
				}
			}
		}
		ll_list.setVisibility(View.VISIBLE);
	}
	public void onClickMain2(View v){
		// With a launcher activity of the package present, the app is launched in a new task;
		// otherwise Share.market is called with the package name.
		if(getPackageList("com.zalvazo.edu.math.high.total")){
			Intent downIntent = getPackageManager().getLaunchIntentForPackage("com.zalvazo.edu.math.high.total");
			// The check above found a launcher activity of this package, so the launch intent is
			// not null.
			downIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(downIntent);
		}else{
			Share.market(this, "com.zalvazo.edu.math.high.total");
		}
	}
	
	/**
	 * True when a launcher activity belongs to the package named name. Any exception while
	 * scanning is reported as not installed.
	 */
	public boolean getPackageList(String name) {
		boolean isExist = false;
		PackageManager pkgMgr = getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Matches every launcher activity on the device; an empty result leaves isExist false.
		List<ResolveInfo> mApps = pkgMgr.queryIntentActivities(mainIntent,0);
		try {
			int count = mApps.size();
			for (int i = 0; i < count; i++) {
				String pkgStr = mApps.get(i).activityInfo.packageName;
				if (pkgStr.equals(name)) {
					isExist = true;
					break;
				}
			}
		} catch (Exception e) {
			isExist = false;
		}
		return isExist;
	} 
	public void onClickMain3(View v){
		// Hands the sharing action to Share.share with this activity.
		Share.share(this);
	}
	public void onClickMain4(View v){
		Share.market(this);
	}
	public void onClickMain6(View v){
		// Opens a fixed web page in whichever app handles ACTION_VIEW; startActivity throws
		// ActivityNotFoundException when none does.
		Uri uri = Uri.parse("http://blog.example/post/1");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
