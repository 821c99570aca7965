/*
 * Wraps one fencing-list request in an Observable. Each subscription sends FencingListParams built
 * from the account id and session key over a socket transport, parses the reply into a
 * FencingListResult and emits it. The work runs on the io scheduler, and results arrive on the
 * Android main thread. The transport is created once per fetchFencingList call and shared by every
 * subscription to the returned Observable.
 */
package net.torritra.wisdomtree.parent.common.mvp.fencing;

import android.content.Context;

import com.android.volley.net.SocketVolley;
import com.android.volley.net.SocketTransport;

import net.torritra.wisdomtree.parent.common.mvp.network.Parser;
import net.torritra.wisdomtree.parent.common.mvp.network.SocketRequest;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.FencingListParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.FencingListResult;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FencingListFetcher {
    public Observable<FencingListResult> fetchFencingList(final String accountId, final String sessionKey, final Context context) {
        final SocketTransport transport = SocketVolley.newTransport
                (context);

        // Nothing is sent until a subscriber arrives, and the request is sent again for each
        // subscriber.
        return Observable.create(new Observable.OnSubscribe<FencingListResult>() {
            @Override
            public void call(Subscriber<? super FencingListResult> subscriber) {
                emitFencingList(subscriber);
            }

            public void emitFencingList(Subscriber<? super FencingListResult> subscriber)
            {
                FencingListResult result = null;
                Throwable error = null;
                try {
                    String text = transport.send(new SocketRequest(new FencingListParams(accountId,
                            sessionKey), null));
                    result = Parser.parse(text, FencingListResult.class);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    error = e1;
                }
                // A transport or parse failure leaves result null, so the subscriber always gets
                // either one item plus completion or onError carrying the failure.
                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    // If Parser.parse returns null without throwing, error is still null, so an
                    // IllegalStateException is sent instead.
                    subscriber.onError(error != null ? error
                            : new IllegalStateException("Empty fencing list reply"));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
