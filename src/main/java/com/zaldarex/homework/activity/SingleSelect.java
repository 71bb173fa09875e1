/*
 * Shows a list of string options with a mark beside one, taking the options, the marked index and
 * the title from the starting intent; item clicks go to SingleSelectItemClickListener, which is
 * given this activity.
 */
package com.zaldarex.homework.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldarex.homework.R;

import java.util.List;

public class SingleSelect extends BaseActivity {

	/**
	 * Created with the activity but first used in onCreate after items is read, since getCount
	 * reads items.
	 */
	OptionAdapter					adapter	= this.new OptionAdapter();
	int								selectedIndex = 0;
	private ListView				listView;
	List<String>					items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_select);
		// Index 0 is marked when the caller passes none, and an index outside the list marks no
		// row.
		this.selectedIndex = getIntent().getIntExtra("index", 0);
		this.items = getIntent().getStringArrayListExtra("items");
		
		this.showTitle(getIntent().getStringExtra("title"));
		
		listView = (ListView)findViewById(R.id.single_select_list);
		listView.setCacheColorHint(Color.TRANSPARENT);
		
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new SingleSelectItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class OptionAdapter extends BaseAdapter {

		private OptionAdapter() {
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Every row is inflated afresh without reusing convertView, and only the row at
			// selectedIndex shows its image.
			View layout = LayoutInflater.from(SingleSelect.this).inflate(R.layout.item_single_select, null);
			
			View img = layout.findViewById(R.id.item_single_select_img);
			TextView textView = (TextView)layout.findViewById(R.id.item_single_select_text);
			textView.setText(items.get(position));

			if(selectedIndex != position){
				img.setVisibility(View.GONE);
			}else{
				img.setVisibility(View.VISIBLE);
			}
			
			return layout;
		}
	}
}
