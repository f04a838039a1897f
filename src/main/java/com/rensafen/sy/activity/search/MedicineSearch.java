/*
 * Shows a medicine search screen with a keyword box, a grid of sample keywords from the
 * application, and a list of past searches stored in the database. Typing a word and pressing the
 * keyboard action, tapping the search text, or tapping a sample keyword all go through
 * addSearchWord and then open the classify screen with that word. The history list is rebuilt from
 * the database on every resume, so words saved before leaving appear when the user returns. The
 * footer button asks for confirmation, then deletes every stored record and refreshes the list.
 */
package com.rensafen.sy.activity.search;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.adapter.MedicineSearchNoteAdapter;
import com.rensafen.base.BaseActivity;
import com.rensafen.bean.AskProductsBean;
import com.rensafen.ben.SearchRecord;
import com.rensafen.sy.R;
import com.rensafen.util.DBUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.view.XShRelativeLayout;
import com.rensafen.view.refreshView.AddLayoutListView;

import java.util.Collections;
import java.util.List;

public class MedicineSearch extends BaseActivity {
	private Dialog dialog;
	private EditText searchWord;
	private TextView searchText;
	private AddLayoutListView aListView;
	private LinearLayout searchResource;
	
	private MedicineSearchNoteAdapter noteAdapter;
	/**
	 * Latest records from the database, reversed by updataSearchWord; null until the first
	 * refresh.
	 */
	private List<SearchRecord> searchWords=null;
	
	private LayoutInflater inflater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_medicine_search);
		
	}
 
	@Override
	public void initLayout(){
		searchWord=(EditText) findViewById(R.id.search_word);
		searchText=(TextView) findViewById(R.id.search_text);
		searchResource=(LinearLayout) findViewById(R.id.search_resource_boxs);
		aListView=(AddLayoutListView) findViewById(R.id.xsh_add_layout_listview);
	}

	@Override
	public void initListener() {
		searchText.setOnClickListener(this);
		
		// Hides the soft keyboard, then searches only when the trimmed text is non-empty;
		// returning true consumes every editor action, including an empty one.
		searchWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager inputMethodManager =  
		         (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		        if (inputMethodManager.isActive()) {
		        	inputMethodManager.hideSoftInputFromWindow(
		                     v.getApplicationWindowToken(), 0);    
		        }
				
		        String  key=searchWord.getText().toString().trim();
				if(!TextUtils.isEmpty(key)){
					addSearchWord(key);
					UIHelpUtil.goMedicineClassify(activity, new AskProductsBean(key), "");
				}
				return true;
			}
		});


	}

	@Override
	public void initData() {
		// The inflater is kept in a field because initSearchResourceBox and getLinearLayoutBx
		// reuse it for every keyword row.
		inflater=LayoutInflater.from(activity);
		initSearchResourceBox(mXShIApplication.getSampleKeywords());
		
		// Header and footer come from the same layout: the header shows only its first child (a
		// text view) and the footer only its second child (the clear button).
		RelativeLayout hView=(RelativeLayout) inflater.inflate(R.layout.include_medicine_search_head_and_foot, null);
		RelativeLayout fView=(RelativeLayout) inflater.inflate(R.layout.include_medicine_search_head_and_foot, null);
		TextView tView=(TextView) hView.getChildAt(0);
		Button bView=(Button) fView.getChildAt(1);
		tView.setVisibility(View.VISIBLE);
		bView.setVisibility(View.VISIBLE);
		
		bView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new confirmation dialog is built only when none is showing, so repeated taps
				// do not stack dialogs.
				if(dialog==null||!dialog.isShowing()){
					dialog =UIHelpUtil.goDialog(activity, "确认清空列表？", "确定", "取消",
							new UIHelpUtil.DialogCallBack() {
								@Override
								public void onYse() {
									DBUtil.searchRecord.deleteAll();
									updataSearchWord();
								}
								@Override
								public void onNo() {}
							});
				}
			}
		});
		
		aListView.addHeadView(hView);
		aListView.addFootView(fView);
		noteAdapter=new MedicineSearchNoteAdapter(activity, searchWords);
		aListView.setAdapter(noteAdapter);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen comes back to the front, so the list shows words added before
		// the user left.
		updataSearchWord();
	}

	/**
	 * Lays keywords out three to a row: count 1 fills left, 2 fills body, 3 fills right. With 7
	 * keywords, rows hold 1–3, 4–6 and 7. A null or empty list adds no rows.
	 */
	private void initSearchResourceBox(List<String> resources){
		if(resources!=null){
			int count=0;
			int langth=resources.size();
			LinearLayout rLayout=null;
			for (String resource : resources) {
				// count is zero only for the first keyword, so this opens the first row; later
				// rows are opened after each right slot.
				if(count==0){
					rLayout=getLinearLayoutBx();
					searchResource.addView(rLayout,  new LinearLayout
				            .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				}
				count++;
				if(count%3==1){
					Button left = (Button) rLayout.findViewById(R.id.left);
					left.setVisibility(View.VISIBLE);
					left.setText(resource);
					left.setOnClickListener(new CallBack(resource));
				}else if(count%3==2){
					Button body = (Button) rLayout.findViewById(R.id.body);
					body.setVisibility(View.VISIBLE);
					body.setText(resource);
					body.setOnClickListener(new CallBack(resource));
				}else if(count/3!=0){
					Button right = (Button) rLayout.findViewById(R.id.right);
					right.setVisibility(View.VISIBLE);
					right.setText(resource);
					right.setOnClickListener(new CallBack(resource));
					
					// Opens a new row only if more keywords follow, so 6 keywords give exactly two
					// rows and no empty third one.
					if(count!=langth){
						rLayout=getLinearLayoutBx();
						searchResource.addView(rLayout, new LinearLayout
							            .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					}
				}
					
			}
		}
	}
	
	private LinearLayout getLinearLayoutBx(){
		LinearLayout rLayout=(LinearLayout) inflater.inflate(R.layout.adapter_layout_search_box, null);
		return rLayout;
	}
	class CallBack implements View.OnClickListener{
		private String  searName;
		
		public CallBack(String searName) {
			this.searName = searName;
		}

		@Override
		public void onClick(View v) {
			addSearchWord(searName);
			UIHelpUtil.goMedicineClassify(activity, new AskProductsBean(searName), "");
		}
		
	}

	@Override
	protected void onHeadLayout(XShRelativeLayout headLeft,LinearLayout headBody,XShRelativeLayout headFoot){
		super.onHeadLayout(headLeft, headBody, headFoot);
		
		TextView textiView=(TextView) headBody.getChildAt(0);
		textiView.setText(getResources().getString(R.string.search_head_message));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==searchText){
			String searchText=searchWord.getText().toString().trim();
			if(!TextUtils.isEmpty(searchText)){
				addSearchWord(searchText);
				
				UIHelpUtil.goMedicineClassify(activity, new AskProductsBean(searchText), "");
				
			}
		}
	}
	
	
	private void updataSearchWord(){
		// Does nothing until initData has created the adapter.
		if(noteAdapter!=null){
			searchWords = DBUtil.searchRecord.loadAll();
			if(searchWords!=null){
				// Reverses the order loadAll returned before display.
				Collections.reverse(searchWords);
			}
			
			if(searchWords!=null&&searchWords.size()>0){
				aListView.setVisibility(View.VISIBLE);
			}else{
				// The whole list, header and footer included, is hidden when no records exist.
				aListView.setVisibility(View.GONE);
			}
			
			noteAdapter.setmListData(searchWords);
		}
	}
	/**
	 * Scans every stored record and inserts the word only when no record matches it exactly, so a
	 * repeated search keeps its old position in the history.
	 */
	private void addSearchWord(String word){
		List<SearchRecord> records = DBUtil.searchRecord.loadAll();
		boolean exists=false;
		for (SearchRecord searchRecord : records) {
			if(searchRecord.getSearchname().equals(word)){
				exists=true;
				break;
			}
				
		}
		if(!exists){
			SearchRecord sRecord=new SearchRecord();
			sRecord.setSearchname(word);
			DBUtil.searchRecord.insert(sRecord);
		}
	}


	@Override
	protected String getPagerName() {
		return "搜索页面";
	}
}
