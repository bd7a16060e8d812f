// Stand-in for the POS SDK card-reading listener (not in the first commit): the callbacks CardModule makes and CardManager implements.
package com.newland.pos.sdk.interfaces;

public interface CardListener {
    void ToastShow(Object message);

    void onCardBack();

    void onCardComfrim();

    void onCardFail();

    void onCardSucess();

    void onCardTimeOut();

    void onRefreshDate();
}
