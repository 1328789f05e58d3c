/*
 * Lists a user's collected notes or books, chosen by flag, and opens the tapped item's details.
 * Flag 1 shows notes through NoteAdapter and opens NoteDetailsActivity with the post id. Any other
 * flag shows books through AnswerBookAdapter and opens BookDetailsActivity with the book id. The
 * flag and both lists are saved in onSaveInstanceState and read back in onCreateView.
 */
package com.example.zx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.Bean.NoteBean;
import com.example.Bean.RecommendBookBean;
import com.example.adapter.AnswerBookAdapter;
import com.example.adapter.NoteAdapter;
import com.example.zx.BookDetailsActivity;
import com.example.zx.NoteDetailsActivity;
import com.example.zx.R;

import java.io.Serializable;
import java.util.List;

public class CollectFragment extends Fragment {
  
	/**
	 * 1 shows notes, 2 shows 资料 books, and any other value shows answer books.
	 */
	private int flag;
	private ListView listView;
	private List<NoteBean> noteList;
	private NoteAdapter noteAdapter;
	private AnswerBookAdapter bookAdapter;
	private List<RecommendBookBean> bookList;
	
	public CollectFragment() {
		
	}
	
	/**
	 * The two constructors differ only in argument order, one taking a book list and the other a
	 * note list; the list not given stays null.
	 */
	public CollectFragment(List<RecommendBookBean> bookList,int flag){
		this.bookList = bookList;
		this.flag = flag;
	}
	
	public CollectFragment( int flag,List<NoteBean> noteList) {
		this.flag = flag;
		this.noteList = noteList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fragment the system recreates (after a rotation or a restore) comes back through the
		// empty constructor, so its kind and list come from the state saved below.
		if (savedInstanceState != null) {
			flag = savedInstanceState.getInt("flag");
			bookList = (List<RecommendBookBean>) savedInstanceState.getSerializable("bookList");
			noteList = (List<NoteBean>) savedInstanceState.getSerializable("noteList");
		}
		View view = View.inflate(getActivity(), R.layout.fragment_my_collect, null);
		listView = (ListView)view.findViewById(R.id.id_collect_listView);
		if(flag == 1){
			noteAdapter = new NoteAdapter(getActivity(), noteList);
			listView.setAdapter(noteAdapter);
		}else{
			bookAdapter = new AnswerBookAdapter(getActivity(), bookList);
			listView.setAdapter(bookAdapter);
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(flag==1){
					Intent intent = new Intent(getActivity(), NoteDetailsActivity.class);
					// Here the row position indexes noteList directly, with no offset.
					intent.putExtra("talkId", noteList.get(position).getTzID());
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(),BookDetailsActivity.class);
					intent.putExtra("bookId", bookList.get(position).getBookID());
					// The 资料 tab (flag 2) opens its books as 资料; answer books go without a flag.
					if(flag==2){
						intent.putExtra("flag", flag);
					}
					startActivity(intent);
				}
			}
			
		});
		
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both lists are saved even when one is null, so the restore in onCreateView gets back
		// exactly what this page held; each list must be Serializable at runtime, or the cast
		// fails.
		outState.putInt("flag", flag);
		outState.putSerializable("bookList", (Serializable) bookList);
		outState.putSerializable("noteList", (Serializable) noteList);
	}

}
