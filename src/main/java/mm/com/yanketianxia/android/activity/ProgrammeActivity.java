/*
 * Shows each name from the programmeNameList intent extra as its own text view inside a
 * FlowLayout; a missing or empty extra leaves the layout empty.
 */
package mm.com.yanketianxia.android.activity;

import android.view.LayoutInflater;
import android.widget.TextView;

import java.util.ArrayList;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.ui.FlowLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_programme)
public class ProgrammeActivity extends AppBaseActivity {
	
	private ProgrammeActivity _activity;
	
	@ViewById(R.id.flowLayout)
	FlowLayout flowLayout;
	
	@AfterViews
	void onPageStart() 
	{
		_activity = this;
		setTitle(_activity, R.string.string_programme_title);
		LayoutInflater inflater = LayoutInflater.from(_activity);
		ArrayList<String> programmeList = getIntent().getStringArrayListExtra("programmeNameList");
		
		if(programmeList != null && programmeList.size() > 0){
			for(String programme : programmeList){
				// Inflated with the flow layout as parent but not attached, so the item gets
				// layout params that suit that parent, then added once by addView.
				TextView tv = (TextView)inflater.inflate(R.layout.item_programme_in_space_detail, flowLayout, false);
				tv.setText(programme);
				flowLayout.addView(tv);
			}
		}
	}
}
