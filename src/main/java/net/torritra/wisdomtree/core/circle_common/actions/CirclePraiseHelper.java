/*
 * Sends praise and cancel-praise requests for a circle article or comment. Once the server
 * answers, it updates the in-memory item and praise lists so the screen can refresh without
 * reloading. Both methods disable the tapped view while the request is in flight and re-enable it
 * from the response callbacks. The runtime class of circleItem, not the type argument, decides
 * which fields change and whether the listener gets onPraiseLocalRefresh(0) for an article or 1
 * for a comment. After a cancel, the MessageManager listener named "publish_fail_view" is also
 * notified.
 */
package net.torritra.wisdomtree.core.circle_common.actions;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.listener.OnArticleDeleteListener;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7ArticlePraiseRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7ArticlePraiseResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentsResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7PraisesResult;
import net.torritra.wisdomtree.core.upload.CircleUrls;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * An eager singleton with no per-call state; everything a call needs arrives through its
 * arguments.
 */
public class CirclePraiseHelper {
    private CirclePraiseHelper() {
    }

    private static CirclePraiseHelper instance = new CirclePraiseHelper();

    public static CirclePraiseHelper getInstance() {
        return instance;
    }

    public void praise(final Context context, final View view, final Object circleItem,
                       final ArrayList<CircleV7PraisesResult.CircleV7Praise> praisesGiftNames, final String circle_id,
                       final String article_id, final int type, final OnArticleDeleteListener mListener) {
        // Disabling the view before sending stops repeated taps from firing a second request for
        // the same target until a callback re-enables it.
        view.setClickable(false);
        CircleV7ArticlePraiseRequest articlePraiseRequest = new CircleV7ArticlePraiseRequest();
        articlePraiseRequest.circle_id = circle_id;
        articlePraiseRequest.target_id = article_id;
        // type is passed to the server unchanged; the local update below does not read it.
        articlePraiseRequest.type = type;

        HttpRequester.getInstance().sendJson(context, CircleUrls.praiseArticle, articlePraiseRequest, CircleV7ArticlePraiseResult.class, new ResponseCallback<CircleV7ArticlePraiseResult>() {
            @Override
            public void onSuccess(CircleV7ArticlePraiseResult result) throws Exception {
                // The local update runs only when the response holds a praise record, because that
                // record's author data is copied into the lists below.
                if (result != null && result.data != null && result.data.praise != null) {
                    if (circleItem instanceof CircleV7Article) {
                        CircleV7Article article = (CircleV7Article) circleItem;
                        if (article != null) {
                            article.praised = true;
                            // The counter is raised locally rather than read from the response, so
                            // 4 praises become 5 to match the entry added below.
                            article.praises_num++;
                            if (App.getUserInfo() != null && result.data.praise.author != null) {
                                CircleV7Article.Praise praise = new CircleV7Article.Praise();
                                praise.user_id = result.data.praise.author.id;
                                praise.nick = result.data.praise.author.nick;
                                if (article.praises == null) {
                                    article.praises = new ArrayList<CircleV7Article.Praise>();
                                }
                                // Inserting at index 0 puts the new praise ahead of the existing
                                // entries, and the gift list below is filled the same way.
                                article.praises.add(0, praise);
                                if (praisesGiftNames != null) {
                                    // The gift-and-praise list uses a different bean, so the
                                    // author fields are copied one by one into a fresh
                                    // CircleV7Article.Author, along with the praise's
                                    // create_time_milli.
                                    CircleV7PraisesResult.CircleV7Praise praise1 = new CircleV7PraisesResult.CircleV7Praise();
                                    CircleV7Article.Author author = new CircleV7Article.Author();
                                    author.id = result.data.praise.author.id;
                                    author.avatar = result.data.praise.author.avatar;
                                    author.nick = result.data.praise.author.nick;
                                    author.is_vip = result.data.praise.author.is_vip;
                                    author.sex = result.data.praise.author.sex;
                                    author.type = result.data.praise.author.type;

                                    praise1.create_time_milli = result.data.praise.create_time_milli;
                                    praise1.author = author;
                                    praisesGiftNames.add(0, praise1);
                                }
                            }
                        }
                        if (mListener != null) {
                            mListener.onPraiseLocalRefresh(0);
                        }
                    } else if (circleItem instanceof CircleV7CommentsResult.CircleV7Comment) {
                        CircleV7CommentsResult.CircleV7Comment circleV7Comment = (CircleV7CommentsResult.CircleV7Comment) circleItem;
                        if (circleV7Comment != null) {
                            // Comments keep only a count and a flag, so no praise list is updated
                            // for them.
                            circleV7Comment.praises_num++;
                            circleV7Comment.praised = true;
                        }
                        if (mListener != null) {
                            mListener.onPraiseLocalRefresh(1);
                        }
                    }
                    view.setClickable(true);

                }
            }

            @Override
            public void onError(int code, Object object) {
                // A failed praise leaves the item untouched and only unlocks the view for another
                // try.
                view.setClickable(true);
            }
        });
    }

    public void unpraise(final Context context, final View view, final Object circleItem,
                         final ArrayList<CircleV7PraisesResult.CircleV7Praise> praisesGiftNames, final String circle_id,
                         final String article_id, final int type, final OnArticleDeleteListener mListener) {
        view.setClickable(false);
        CircleV7ArticlePraiseRequest articlePraiseRequest = new CircleV7ArticlePraiseRequest();
        articlePraiseRequest.circle_id = circle_id;
        articlePraiseRequest.target_id = article_id;
        articlePraiseRequest.type = type;

        HttpRequester.getInstance().sendJson(context, CircleUrls.cancelPraise, articlePraiseRequest, CircleV7ArticlePraiseResult.class, new ResponseCallback<CircleV7ArticlePraiseResult>() {
            @Override
            public void onSuccess(CircleV7ArticlePraiseResult result) throws Exception {
                // Unlike praise, the local state is rolled back without checking the response
                // body, so any successful reply clears the flag.
                if (circleItem instanceof CircleV7Article) {
                    CircleV7Article article = (CircleV7Article) circleItem;
                    if (article != null) {
                        article.praised = false;

                        // The guard keeps the count from going negative: 3 becomes 2, but 0 stays
                        // 0 if the local state was already out of step.
                        if (article.praises_num > 0) {
                            article.praises_num--;
                        }
                        if (article.praises != null && App.getUserInfo() != null) {
                            // Remove the current user's praise from the article and from the praise list
                            CircleV7Article.Praise removePraise = null;
                            // Only the first entry whose user_id equals the current user's id is
                            // taken; the loop breaks there, so any further entries for the same
                            // user remain.
                            for (CircleV7Article.Praise praise : article.praises) {
                                if (praise.user_id == App.getUserInfo().user_id) {
                                    removePraise = praise;
                                    break;
                                }
                            }
                            article.praises.remove(removePraise);
                            if (praisesGiftNames != null) {
                                CircleV7PraisesResult.CircleV7Praise removePraise1 = null;
                                // The gift list is matched the same way on author.id, and an entry
                                // is removed only when one was found.
                                for (CircleV7PraisesResult.CircleV7Praise praisesGiftName : praisesGiftNames) {
                                    if (praisesGiftName.author.id == App.getUserInfo().user_id) {
                                        removePraise1 = praisesGiftName;
                                        break;
                                    }
                                }

                                if (removePraise1 != null) {
                                    praisesGiftNames.remove(removePraise1);
                                }
                            }

                        }
                    }
                    if (mListener != null) {
                        mListener.onPraiseLocalRefresh(0);
                    }

                } else if (circleItem instanceof CircleV7CommentsResult.CircleV7Comment) {
                    CircleV7CommentsResult.CircleV7Comment circleV7Comment = (CircleV7CommentsResult.CircleV7Comment) circleItem;
                    if (circleV7Comment != null) {
                        circleV7Comment.praised = false;
                        if (circleV7Comment.praises_num > 0) {
                            circleV7Comment.praises_num--;
                        }
                    }
                    if (mListener != null) {
                        mListener.onPraiseLocalRefresh(1);
                    }
                }
                // This MessageManager listener is looked up by name on each cancel and told to
                // refresh with (0, null); nothing happens when no listener is registered under
                // that name.
                MessageManager.Listener mPublishFailListener = MessageManager.getInstance().getListener("publish_fail_view");
                if (mPublishFailListener != null) {
                    mPublishFailListener.refershNewMsg(0, null);
                }
                view.setClickable(true);
            }

            @Override
            public void onError(int i, Object o) {
                view.setClickable(true);
            }
        });
    }
}
