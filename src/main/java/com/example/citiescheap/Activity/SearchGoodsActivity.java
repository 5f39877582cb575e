/*
 * Search entry screen backed by the static Tools.historyList: submitted keywords are added to that
 * list and shown as a history ListView. Picking a history row or submitting a keyword opens
 * SearchResultActivity with the keyword in the "search" extra. The adapter wraps Tools.historyList
 * directly, so after each change the view is refreshed and Tools.setListViewHeightBasedOnChildren
 * is called again.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.SouSuoJiLuAdapter;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

@SuppressLint("HandlerLeak") public class SearchGoodsActivity extends Activity implements View.OnClickListener {

    private TextView Button_Remove,Text_Search_Edit_get;
    private ListView ListView_Search_History;
    private EditText Edit_Search;
    private ImageView Imag_sousuo_back;
    private SouSuoJiLuAdapter historyAdapter;
    private String search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);

        Edit_Search = (EditText) findViewById(R.id.Edit_Search);
        
        Text_Search_Edit_get = (TextView) findViewById(R.id.Text_Search_Edit_get);
        Text_Search_Edit_get.setOnClickListener(this);

        ListView_Search_History = (ListView) findViewById(R.id.ListView_Search_History);
        ListView_Search_History.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // Rows are read from Tools.historyList by position, which matches the adapter
                // because the adapter is built over that same list; blank entries are ignored.
                search = Tools.historyList.get(position);
                if (search == null || search.trim().equals("")) {
                	return;
				}
                Intent intent = new Intent(SearchGoodsActivity.this, SearchResultActivity.class);
                intent.putExtra("search", search);
                startActivity(intent);
            }
        });

        Button_Remove = (TextView) findViewById(R.id.Button_Remove);
        Button_Remove.setOnClickListener(this);
        
        Imag_sousuo_back = (ImageView) findViewById(R.id.Imag_sousuo_back);
        Imag_sousuo_back.setOnClickListener(this);
        
        // The history adapter is bound only when the shared list exists.
        if (Tools.historyList != null) {
			setHistoryList();
		}
    }
    
    private void setHistoryList() {
		historyAdapter = new SouSuoJiLuAdapter(getApplicationContext(), Tools.historyList);
		ListView_Search_History.setAdapter(historyAdapter);
		Tools.setListViewHeightBasedOnChildren(ListView_Search_History);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.Imag_sousuo_back:
            finish();
            break;
        case R.id.Text_Search_Edit_get:
            // Input that is empty or only whitespace is rejected with a toast.
            if (Edit_Search.getText().toString()==null || Edit_Search.getText().toString().trim().equals("")) {
                Toast.makeText(this, "请输入要搜索的关键字！", Toast.LENGTH_SHORT).show();
                return;
            }
            search = Edit_Search.getText().toString();
            // Duplicates are matched exactly, so "shoes" and "shoes " become two entries; a
            // repeated keyword still opens the results.
            if (!Tools.historyList.contains(search)) {
            	Tools.historyList.add(Edit_Search.getText().toString());
            	historyAdapter.notifyDataSetChanged();
            	Tools.setListViewHeightBasedOnChildren(ListView_Search_History);
			}
            Intent intent=new Intent(this, SearchResultActivity.class);
            intent.putExtra("search", search);
            startActivity(intent);
            
            break;
        case R.id.Button_Remove:
        	// Clears the static list itself rather than a copy, then setHistoryList binds a new
        	// adapter over the emptied list and recomputes the list height.
        	Tools.historyList.clear();
        	setHistoryList();
            break;
        default:
            break;
        }
    }
}
