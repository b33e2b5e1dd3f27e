/*
 * Sends form requests to the app server through one shared asynchronous client and hands each
 * reply to a screen. The request overloads first call ensureClient, which makes the client with a
 * cookie store bound to the caller's context, then set the client's timeout and call get or post,
 * which put API_SERVER in front of the path. Each call gets a fresh ReplyHandler subclass: a POST
 * can show a loading dialog from onStart to onFinish, success passes the body and request code to
 * the caller's refresh, and failure calls refresh with ERROR. Because client, cookieStore and the
 * timeout are static, every instance and subclass shares them.
 */
package com.brivotia.fruit.api;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.common.BaseFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Base HTTP Client
 */
public abstract class BaseAPI {

    /**
     * Read once, when the class loads, from the fruit.api.server system property, with the default
     * used when it is unset; getAbsoluteUrl puts it in front of every relative path, and since the
     * default ends in a slash, paths are joined without one.
     */
    public static final String API_SERVER = System.getProperty("fruit.api.server", "http://www.fruitapp.example/webapp/");
    public static final String API_KEY = "YOUR_API_KEY";

    /**
     * Shared by every BaseAPI instance and created lazily by ensureClient or requestNoLister; get
     * and post use it without a null check, so one of those must run first.
     */
    public static AsyncHttpClient client = null;

    public final static String HTTPMETHOD_POST = "POST";
    public final static String HTTPMETHOD_GET = "GET";

    /**
     * The library holds a handler only weakly while its reply waits for the main thread, so a
     * garbage collection in between loses the reply: each handler is kept here until its reply
     * has been handled.
     */
    static class ReplyHandler extends AsyncHttpResponseHandler {
        /**
         * Static and synchronized because it is shared by all requests; a handler added here stays
         * strongly reachable until its finish message has been handled.
         */
        private static final Set<ReplyHandler> waiting = Collections.synchronizedSet(new HashSet<ReplyHandler>());
        // one loading dialog per request: with one per API object, overlapping requests left the first open
        Dialog mDialog;

        ReplyHandler() {
            // Registered on construction, so the handler is held from the moment it is handed to
            // get or post.
            waiting.add(this);
        }

        @Override
        protected void handleMessage(Message msg) {
            // The library's dispatch runs first, so for a finish message onFinish has already run
            // before the handler is released.
            super.handleMessage(msg);
            // Only the finish message releases it; start, success and failure messages leave it
            // registered.
            if (msg.what == FINISH_MESSAGE) {
                waiting.remove(this);
            }
        }
    }

    /**
     * The library runs every request in one shared HttpContext, so a request can read another
     * request's connection just after that one was released, and fail with "Connection has been
     * shut down": each request gets a context of its own, on top of the shared one.
     */
    private static AsyncHttpClient newClient() {
        // An anonymous subclass, so every request this client sends passes through the sendRequest
        // override below.
        return new AsyncHttpClient() {
            @Override
            protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                String contentType, ResponseHandlerInterface responseHandler, Context context) {
                // BasicHttpContext looks up any attribute it lacks in its parent, so shared
                // settings such as the cookie store still reach each request, while anything a
                // request stores stays in its own context.
                return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
            }
        };
    }

    /**
     * Made only by ensureClient, together with client.
     */
    public static PersistentCookieStore cookieStore;

    /** Makes the shared client on first use, with the cookie store of the screen that asks. */
    private static void ensureClient(Context context) {
        // Only the first caller's context is used; later calls keep the existing client and cookie
        // store, whichever screen they come from.
        if (client == null) {
            client = newClient();
            cookieStore = new PersistentCookieStore(context);
            // Attached to the client so cookies set by replies are sent back with later requests.
            client.setCookieStore(cookieStore);
        }
    }

    public static void get(String url, RequestParams params,
                           AsyncHttpResponseHandler responseHandler) {
        // No null check: the client must already exist, which the request methods arrange before
        // calling here.
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static String getAbsoluteUrl(String relativeUrl) {
        // Plain concatenation with no slash handling; an empty path, as TestAPI passes, targets
        // API_SERVER itself.
        return API_SERVER + relativeUrl;
    }

    /**
     * Callback for requestNoLister, which hands it the raw reply body on success only.
     */
    public interface MessageListener {
        void OnMessageGet(String msg);
    }

    /**
     * Sends a request with no dialog, no timeout change and no screen callback; it makes the
     * shared client here if none exists yet.
     */
    protected void requestNoLister(String uri, RequestParams params,
                                   String httpMethod, final MessageListener liste) {
        if (client == null) {
            client = newClient();
        }
        String url = uri;


        // Any method string other than "POST", including "post", is sent as GET; a null httpMethod
        // throws before any request is made.
        if (httpMethod.equals(HTTPMETHOD_POST)) {
            post(url, params, new ReplyHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String message) {
                    Log.d("count post url", url);
                    Log.d("count post Success", message);
                    // liste is called without a null check, so callers must pass a listener.
                    liste.OnMessageGet(message);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                }

                @Override
                public void onFinish() {
                }
            });
        } else {
            get(url, params, new ReplyHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String message) {
                    liste.OnMessageGet(message);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // A failed GET is only printed; the listener hears nothing.
                    error.printStackTrace();
                }

                @Override
                public void onFinish() {
                }
            });
        }

    }

    /**
     * Requests on behalf of a BaseActivity, whose context backs the cookie store on first use and
     * the loading dialog; showDealing matters only for POST.
     */
    protected void request(String uri, final RequestParams params,
                           final String httpMethod, final boolean showDealing,
                           final BaseActivity listener, final int requestCode) {
        ensureClient(listener);
        // 45 * 1000 = 45000 ms; setTimeout changes the shared client, so this value stays for
        // every later request until another call sets it.
        client.setTimeout(45 * 1000);

        String url = uri;

        if (httpMethod.equals(HTTPMETHOD_POST)) {
            post(url, params, new ReplyHandler() {
                @Override
                public void onStart() {
                    Log.d("brivotia", "onStart showDealing = " + showDealing);
                    // Any exception from building or showing the dialog is dropped and the request
                    // goes on; if create throws, mDialog stays null and onFinish has nothing to
                    // close.
                    if (showDealing) {
                        try {
                            mDialog = new AlertDialog.Builder(listener).create();
                            mDialog.show();
                            // setContentView comes after show, because an AlertDialog installs its
                            // own layout when first shown and would replace content set earlier.
                            mDialog.setContentView(R.layout.loading_process_dialog_anim);
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onSuccess(String message) {

                    Log.d("brivotia", "onSuccess showDealing = " + showDealing);
                    // If refresh throws, it is called a second time with the same arguments before
                    // the trace is printed; an exception from that second call is not caught here.
                    try {
                        Log.d("url", url);
                        Log.d("response", message);
                        listener.refresh(requestCode, message);
                    } catch (Exception e) {
                        listener.refresh(requestCode, message);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    Log.d("brivotia", "onFailure showDealing = " + showDealing);
                    // Failure uses the one-argument refresh with ERROR, so the screen is not told
                    // which requestCode failed.
                    listener.refresh(BaseActivity.ERROR);
                }

                @Override
                public void onFinish() {
                    Log.d("brivotia", "onFinish showDealing = " + showDealing);
                    // Closes and clears only the dialog this handler opened; any exception while
                    // cancelling is ignored.
                    if (showDealing) {
                        try {
                            if (mDialog != null) {
                                mDialog.cancel();
                                mDialog = null;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });

        } else {
            get(url, params, new ReplyHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String message) {
                    // GET replies go straight to refresh; showDealing is ignored and no dialog
                    // opens.
                    listener.refresh(requestCode, message);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    error.printStackTrace();
                    listener.refresh(BaseActivity.ERROR);
                }

                @Override
                public void onFinish() {
                }

            });

        }
    }

    /**
     * Same flow as the BaseActivity overload, with a timeout chosen by the caller.
     */
    protected void request(String uri, final RequestParams params,
                           final String httpMethod, final boolean showDealing,
                           final BaseActivity listener, final int requestCode, int millisecond) {
        ensureClient(listener);

        // Zero or negative means the default: 0 or -5 become 45000 ms, while 10000 stays 10000.
        millisecond = millisecond <= 0 ? 45000 : millisecond;
        client.setTimeout(millisecond);

        String url = uri;

        if (httpMethod.equals(HTTPMETHOD_POST)) {
            post(url, params, new ReplyHandler() {
                @Override
                public void onStart() {
                    if (showDealing) {
                        try {
                            mDialog = new AlertDialog.Builder(listener).create();
                            mDialog.show();
                            mDialog.setContentView(R.layout.loading_process_dialog_anim);
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onSuccess(String message) {

                    try {
                        Log.d("url", url);
                        Log.d("response", message);
                        listener.refresh(requestCode, message);
                    } catch (Exception e) {
                        listener.refresh(requestCode, message);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    listener.refresh(BaseActivity.ERROR);
                }

                @Override
                public void onFinish() {
                    if (showDealing) {
                        try {
                            if (mDialog != null) {
                                mDialog.cancel();
                                mDialog = null;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });

        } else {
            get(url, params, new ReplyHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String message) {
                    listener.refresh(requestCode, message);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    error.printStackTrace();
                    listener.refresh(BaseActivity.ERROR);
                }

                @Override
                public void onFinish() {
                }

            });

        }
    }

    /**
     * Fragment variant: on first use the cookie store is built from the fragment's activity, and
     * the dialog is built from the fragment's context.
     */
    protected void request(String uri, final RequestParams params,
                           final String httpMethod, final boolean showDealing,
                           final BaseFragment listener, final int requestCode) {

        params.toString();
        // Logs uri only when the text of the parameters contains this exact string; the request is
        // sent either way.
        if (params.toString().indexOf("34a08edaebc35d0ab76b841ca9ab3901") >= 0) {
            Log.d("baseapi", uri);
        }
        ensureClient(listener.getActivity());
        client.setTimeout(45 * 1000);

        String url = uri;

        if (httpMethod.equals(HTTPMETHOD_POST)) {
            post(url, params, new ReplyHandler() {
                @Override
                public void onStart() {
                    if (showDealing) {
                        try {
                            mDialog = new AlertDialog.Builder(listener.getContext()).create();
                            mDialog.show();
                            mDialog.setContentView(R.layout.loading_process_dialog_anim);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onSuccess(String message) {

                    try {

                        Log.d("url", url);
                        Log.d("response", message);
                        listener.refresh(requestCode, message);
                    } catch (Exception e) {
                        listener.refresh(requestCode, message);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // content + "" turns a null body into the text "null" for the log.
                    Log.e("onFailure", content + "");
                    listener.refresh(BaseFragment.ERROR);
                }

                @Override
                public void onFinish() {
                    if (showDealing) {
                        try {
                            if (mDialog != null) {
                                mDialog.cancel();
                                mDialog = null;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });

        } else {
            get(url, params, new ReplyHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String message) {
                    listener.refresh(requestCode, message);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    error.printStackTrace();
                    listener.refresh(BaseFragment.ERROR);
                }

                @Override
                public void onFinish() {
                }

            });

        }
    }


    /**
     * Mirrors the BaseActivity overload, with refresh and ERROR taken from MainActivity.
     */
    protected void request(String uri, final RequestParams params,
                           final String httpMethod, final boolean showDealing,
                           final MainActivity listener, final int requestCode) {
        ensureClient(listener);
        client.setTimeout(45 * 1000);

        String url = uri;

        if (httpMethod.equals(HTTPMETHOD_POST)) {
            post(url, params, new ReplyHandler() {
                @Override
                public void onStart() {
                    Log.d("brivotia", "onStart showDealing = " + showDealing);
                    if (showDealing) {
                        try {
                            mDialog = new AlertDialog.Builder(listener).create();
                            mDialog.show();
                            mDialog.setContentView(R.layout.loading_process_dialog_anim);
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onSuccess(String message) {

                    Log.d("brivotia", "onSuccess showDealing = " + showDealing);
                    try {
                        Log.d("url", url);
                        Log.d("response", message);
                        listener.refresh(requestCode, message);
                    } catch (Exception e) {
                        listener.refresh(requestCode, message);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    Log.d("brivotia", "onFailure showDealing = " + showDealing);
                    listener.refresh(MainActivity.ERROR);
                }

                @Override
                public void onFinish() {
                    Log.d("brivotia", "onFinish showDealing = " + showDealing);
                    if (showDealing) {
                        try {
                            if (mDialog != null) {
                                mDialog.cancel();
                                mDialog = null;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });

        } else {
            get(url, params, new ReplyHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String message) {
                    listener.refresh(requestCode, message);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    error.printStackTrace();
                    listener.refresh(MainActivity.ERROR);
                }

                @Override
                public void onFinish() {
                }

            });

        }
    }

}
