/*
 * Subclass of MainMineFragment that binds its annotated view fields and click handlers through
 * AndroidAnnotations. onCreate registers this fragment with its own notifier, and onCreateView
 * inflates the layout. onViewCreated fires the notifier; onViewChanged then looks up every view,
 * attaches listeners that forward to the parent's click methods, and finally calls onPageStart.
 * onDestroyView drops every view reference. FragmentBuilder_ creates instances of this subclass
 * with arguments.
 */
package mm.com.yanketianxia.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.ui.UIPublishInformItem;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainMineFragment_
        extends MainMineFragment
        implements HasViews, OnViewChangedListener {

    /**
     * The inflated root view. It is null before onCreateView and after onDestroyView, and view
     * lookups then return null.
     */
    private View contentView_;

    /**
     * Notifier owned by this fragment. It holds the listener registered in init_ and is fired once
     * the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that init_ registers this fragment on its own notifier.
        // The earlier notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no content view; otherwise it does an unchecked cast to
        // whatever view type the caller expects.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The parent's onCreateView is tried first, and the layout is inflated only if it returns
        // no view. The layout is not attached to the container, because the framework adds the
        // returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_main_mine, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling each reference stops the fragment from holding on to the destroyed view tree
        // while the fragment instance itself lives on.
        contentView_ = null;
        iBtn_toSetting = null;
        iv_userCover = null;
        tv_userName = null;
        iv_userSex = null;
        pii_mySpace = null;
        pii_myWallet = null;
        pii_notification = null;
        pii_myCollection = null;
        pii_blacklist = null;
        pii_myInvitationCode = null;
        pii_strategy = null;
        pii_tellFriends = null;
        switch_closeWelcomeAd = null;
        pii_callService = null;
        pii_aboutUs = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the view source, only after the view has been
        // created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iBtn_toSetting = (ImageButton) hasViews.internalFindViewById(R.id.iBtn_toSetting);
        iv_userCover = (ImageView) hasViews.internalFindViewById(R.id.iv_userCover);
        tv_userName = (TextView) hasViews.internalFindViewById(R.id.tv_userName);
        iv_userSex = (ImageView) hasViews.internalFindViewById(R.id.iv_userSex);
        pii_mySpace = (UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_mySpace);
        pii_myWallet = (UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_myWallet);
        pii_notification = (UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_notification);
        pii_myCollection = (UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_myCollection);
        pii_blacklist = (UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_blacklist);
        pii_myInvitationCode = (UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_myInvitationCode);
        pii_strategy = (UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_strategy);
        pii_tellFriends = (UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_tellFriends);
        switch_closeWelcomeAd = (Switch) hasViews.internalFindViewById(R.id.switch_closeWelcomeAd);
        pii_callService = (UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_callService);
        pii_aboutUs = (UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_aboutUs);
        // This row has no field; it is looked up only so its click listener can be attached.
        View view_ll_toEditUserInfo = hasViews.internalFindViewById(R.id.ll_toEditUserInfo);
        // Each listener is attached only if its view was found, so an id missing from the layout
        // skips that handler instead of throwing.
        if (iBtn_toSetting != null) {
            iBtn_toSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMineFragment_.this.iBtn_toSettingClick();
                }
            });
        }
        if (iv_userCover != null) {
            iv_userCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMineFragment_.this.iv_userCoverClick();
                }
            });
        }
        if (view_ll_toEditUserInfo != null) {
            view_ll_toEditUserInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMineFragment_.this.ll_toEditUserInfoClick();
                }
            });
        }
        if (pii_mySpace != null) {
            pii_mySpace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMineFragment_.this.pii_mySpaceClick();
                }
            });
        }
        if (pii_myWallet != null) {
            pii_myWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMineFragment_.this.pii_myWalletClick();
                }
            });
        }
        if (pii_notification != null) {
            pii_notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMineFragment_.this.pii_notificationClick();
                }
            });
        }
        if (pii_myCollection != null) {
            pii_myCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMineFragment_.this.pii_myCollectionClick();
                }
            });
        }
        if (pii_blacklist != null) {
            pii_blacklist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMineFragment_.this.pii_blacklistClick();
                }
            });
        }
        if (pii_myInvitationCode != null) {
            pii_myInvitationCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMineFragment_.this.pii_myInvitationCodeClick();
                }
            });
        }
        if (pii_strategy != null) {
            pii_strategy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMineFragment_.this.pii_strategyClick();
                }
            });
        }
        if (pii_tellFriends != null) {
            pii_tellFriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMineFragment_.this.pii_tellFriendsClick();
                }
            });
        }
        if (pii_callService != null) {
            pii_callService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMineFragment_.this.pii_callServiceClick();
                }
            });
        }
        if (pii_aboutUs != null) {
            pii_aboutUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMineFragment_.this.pii_aboutUsClick();
                }
            });
        }
        // Runs last, so onPageStart sees every view field already bound and every click listener
        // attached.
        onPageStart();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, MainMineFragment> {

        @Override
        public MainMineFragment build() {
            // Builds this subclass rather than the parent, so the bindings above apply, and passes
            // on the arguments collected by the builder.
            MainMineFragment_ fragment_ = new MainMineFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
