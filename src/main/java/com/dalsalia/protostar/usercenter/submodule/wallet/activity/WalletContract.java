package com.dalsalia.protostar.usercenter.submodule.wallet.activity;

import com.dalsalia.protostar.base.view.BaseView;
import com.dalsalia.protostar.bean.RedPackBean;
import com.dalsalia.protostar.bean.RedPackLineBean;
import com.dalsalia.protostar.bean.ShareCfgBean;
import com.dalsalia.protostar.bean.UserRedPackChangeBean;
import com.dalsalia.protostar.bean.WalletCopyLinksBean;
import com.dalsalia.protostar.bean.WalletCopyTextBean;

import java.util.List;

/**
 * Wallet: red packet balance, recent and paged history, share config and copy texts.
 */
public interface WalletContract {

    interface View extends BaseView {
        void getRedPackNumSuccess(RedPackBean.DataBean bean);

        void getRedPackLineSuccess(List<RedPackLineBean.DataBean> list);

        /** isLoadMore: the page follows the ones shown, instead of replacing them. */
        void userRedPackChangeSuccess(List<UserRedPackChangeBean.DataBean> list, boolean isLoadMore);

        void getShareConfigSuccess(ShareCfgBean bean);

        void getWalletShareLinkSuccess(WalletCopyLinksBean.DataBean bean);

        void getWalletShareContentSuccess(WalletCopyTextBean.DataBean bean);

        /** The wallet feed ad switch (MyWalletFeedADState). */
        void setFeedADOpenState(int state);
    }

    interface Presenter {
        void getRedPackNum();

        void getRedPackLine();

        /** A page of 10 history entries from offset. */
        void userRedPackChange(int offset, boolean isLoadMore);

        void getShareConfig();

        void getWalletShareLink();

        void getWalletShareContent();
    }
}
