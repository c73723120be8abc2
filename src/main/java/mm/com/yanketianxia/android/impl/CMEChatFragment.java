package mm.com.yanketianxia.android.impl;

import com.hyphenate.easeui.ui.EaseChatFragment;

/**
 * 单聊界面
 */
public class CMEChatFragment extends EaseChatFragment {
}
