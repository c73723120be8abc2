/*
 * Binds MainHomeFragment to its layout. onCreate installs this instance's change notifier so that
 * init_ registers the fragment as a listener, onCreateView supplies the fragment_main_home view,
 * and onViewCreated fires the notifier, which lands in onViewChanged. There the bound fields are
 * looked up from the content view, the six clickable views get listeners that call the matching
 * click methods, and onPageStart runs last. onDestroyView drops all view references, and
 * FragmentBuilder_ creates instances carrying their arguments.
 */
package mm.com.yanketianxia.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.Banner;

import mm.com.yanketianxia.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainHomeFragment_ extends MainHomeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; onViewCreated uses it to reach onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier the current one while init_ registers the fragment,
        // and the previous one is restored afterwards, so registration has to happen between the
        // two swaps.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no content view is held, that is before onCreateView or after
        // onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated here only if the superclass returned no view; passing false
        // leaves attaching to the fragment framework.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_main_home, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the content view and every bound field releases the view tree; onViewChanged
        // sets them again when a new view is created.
        contentView_ = null;
        swipeRefreshView = null;
        bannerView = null;
        ll_homeMemberList = null;
        tv_videoTitle = null;
        ll_videoBig = null;
        rv_videoSmall = null;
        tv_officialStarTitle = null;
        ll_officialStarLine1 = null;
        ll_officialStarLine2 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the notifier once the view exists, which runs onViewChanged on this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MainHomeFragment_.FragmentBuilder_ builder() {
        // Entry point for creating the fragment; build returns a MainHomeFragment_ typed as
        // MainHomeFragment.
        return new MainHomeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefreshView = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshView));
        bannerView = ((Banner) hasViews.internalFindViewById(R.id.bannerView));
        ll_homeMemberList = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_homeMemberList));
        tv_videoTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_videoTitle));
        ll_videoBig = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_videoBig));
        rv_videoSmall = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_videoSmall));
        tv_officialStarTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_officialStarTitle));
        ll_officialStarLine1 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_officialStarLine1));
        ll_officialStarLine2 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_officialStarLine2));
        View view_rl_2SearchArtist = hasViews.internalFindViewById(R.id.rl_2SearchArtist);
        View view_iBtn_service = hasViews.internalFindViewById(R.id.iBtn_service);
        View view_iBtn_sendInform = hasViews.internalFindViewById(R.id.iBtn_sendInform);
        View view_iBtn_informRecord = hasViews.internalFindViewById(R.id.iBtn_informRecord);
        View view_ll_toAllMember = hasViews.internalFindViewById(R.id.ll_toAllMember);
        View view_rl_toSeeAllMember = hasViews.internalFindViewById(R.id.rl_toSeeAllMember);
        {
            // A clickable view missing from the layout simply gets no listener.
            if (view_rl_2SearchArtist != null) {
                view_rl_2SearchArtist.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainHomeFragment_.this.rl_2SearchArtistClick();
                    }

                }
                );
            }
            if (view_iBtn_service!= null) {
                view_iBtn_service.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainHomeFragment_.this.iBtn_serviceClick();
                    }

                }
                );
            }
            if (view_iBtn_sendInform!= null) {
                view_iBtn_sendInform.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainHomeFragment_.this.iBtn_sendInformClick();
                    }

                }
                );
            }
            if (view_iBtn_informRecord!= null) {
                view_iBtn_informRecord.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainHomeFragment_.this.iBtn_informRecordClick();
                    }

                }
                );
            }
            if (view_ll_toAllMember!= null) {
                view_ll_toAllMember.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainHomeFragment_.this.ll_toAllMemberClick();
                    }

                }
                );
            }
            if (view_rl_toSeeAllMember!= null) {
                view_rl_toSeeAllMember.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainHomeFragment_.this.rl_toSeeAllMemberClick();
                    }

                }
                );
            }
        }
        // Called last so that the setup in onPageStart sees every bound field.
        onPageStart();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MainHomeFragment_.FragmentBuilder_, MainHomeFragment>
    {


        @Override
        public MainHomeFragment build() {
            MainHomeFragment_ fragment_ = new MainHomeFragment_();
            // The builder's collected args become the new fragment's arguments bundle.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
