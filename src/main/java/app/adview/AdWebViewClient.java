package app.adview;

import adclient.AdsGlobals;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.binding.AdFragmentHost;
import app.search.ArticleFragment;
import app.ui.Logger;

import com.google.android.gms.internal.ads.Ne;
import com.google.android.gms.internal.ads.i5;
import com.google.android.gms.internal.ads.pw;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.activity.MainActivity;
import cz.torvalin.android.medisalarm.core.App;

public final class AdWebViewClient extends WebViewClient {
	/**
	 * In shouldOverrideUrlLoading, every type other than 0 takes the article path, not only type
	 * 1.
	 */
	public final int type;
	public final Object target;

	public AdWebViewClient(int i, Object target) {
		this.type = i;
		this.target = target;
	}

	public final void onLoadResource(WebView webView, String s) {
		switch (type) {
			case 1:
				Logger.verbose(ArticleFragment.TAG, (new StringBuilder()).append("onLoad:").append(s).
						toString());
				super.onLoadResource(webView, s);
				return;
			default:
				super.onLoadResource(webView, s);
		}
	}

	public final void onPageFinished(WebView webView, String s)
	{
		switch (type)
		{
		default:
			super.onPageFinished(webView, s);
			return;
		case 1:
			super.onPageFinished(webView, s);
			Logger.verbose(ArticleFragment.TAG, (new StringBuilder()).append("pageFinished:").append(s).toString());
			// This shows the page that onPageStarted hid.
			webView.setVisibility(View.VISIBLE);
			ArticleFragment articleFragment = (ArticleFragment)target;
			// A set pageLoaded flag clears back history once the page is done, and the flag is
			// then reset, so only the first finished load after it is set clears history.
			if(articleFragment.pageLoaded)
			{
				((AdFragmentHost)articleFragment.binding).webView.clearHistory();
			}
			articleFragment.pageLoaded = false;
			// getActivity returns null while the fragment is detached, so navigation is only
			// updated when an activity exists.
			if(articleFragment.getActivity() != null)
			{
				((MainActivity)articleFragment.getActivity()).updateNavigation();
			}
		}
	}

	public final void onPageStarted(WebView webView, String s, Bitmap bitmap)
	{
		switch (type)
		{
		default:
			super.onPageStarted(webView, s, bitmap);
			return;
		case 1:
			super.onPageStarted(webView, s, bitmap);
			// The value 4 is View.INVISIBLE, hiding the page until onPageFinished shows it.
			webView.setVisibility(4);
			return;
		}
	}

	public final void onReceivedError(WebView webView, WebResourceRequest webresourcerequest, WebResourceError webresourceerror)
	{
		switch (type)
		{
		default:
			super.onReceivedError(webView, webresourcerequest, webresourceerror);
			return;
		case 0:
			// A load error is reported as error 1 with code 0, the same pair as scriptLoadFailed.
			// Each call has its own try block, so a RemoteException on the first call still lets
			// the second run.
			AdViewHolder ah = (AdViewHolder)target;
			if(ah.listener != null)
				try
				{
					ah.listener.reportError(pw.q1(1, null, null));
				}
				catch(RemoteException remoteexception)
				{
					Ne.i("#007 Could not call remote method.", remoteexception);
				}
			if(ah.listener != null)
				try
				{
					ah.listener.reportErrorCode(0);
				}
				catch(RemoteException remoteexception1)
				{
					Ne.i("#007 Could not call remote method.", remoteexception1);
				}
			return;
		}
	}

	public final void onScaleChanged(WebView webView, float f, float f1)
	{
		switch (type)
		{
		default:
			super.onScaleChanged(webView, f, f1);
			return;
		case 1:
			super.onScaleChanged(webView, f, f1);
			Logger.debug(ArticleFragment.TAG, (new StringBuilder()).append("scale changed oldScale:").append(f).append(" newScale:").append(f1).toString());
			SharedPreferences.Editor editor = ((SharedPreferences)App.settings.preferences).edit();
			editor.putFloat("ZOOM_LEVEL", f1);
			// commit writes the new scale to ZOOM_LEVEL synchronously.
			editor.commit();
			return;
		}
	}

	public final boolean shouldOverrideUrlLoading(WebView webView, String s)
	{
		switch (type) {
			case 0:
			{
				AdViewHolder ah = (AdViewHolder)target;
				// URLs under the holder's base URL load inside the WebView itself.
				if(s.startsWith(ah.baseUrl()))
					return false;
				// height stays 0 unless adResized carries a parsable height, so noAdLoaded and
				// scriptLoadFailed both end by setting the height to 0.
				int height = 0;
				if(s.startsWith("gmsg://noAdLoaded"))
				{
					if(ah.listener != null)
						try
						{
							// No ad loaded is reported as error 3 with code 3.
							ah.listener.reportError(pw.q1(3, null, null));
						}
						catch(RemoteException remoteexception3)
						{
							Ne.i("#007 Could not call remote method.", remoteexception3);
						}
					if(ah.listener != null)
						try
						{
							ah.listener.reportErrorCode(3);
						}
						catch(RemoteException remoteexception2)
						{
							Ne.i("#007 Could not call remote method.", remoteexception2);
						}
				}
				else if(s.startsWith("gmsg://scriptLoadFailed"))
				{
					if(ah.listener != null)
						try
						{
							ah.listener.reportError(pw.q1(1, null, null));
						}
						catch(RemoteException remoteexception5)
						{
							Ne.i("#007 Could not call remote method.", remoteexception5);
						}
					if(ah.listener != null)
						try
						{
							ah.listener.reportErrorCode(0);
						}
						catch(RemoteException remoteexception4)
						{
							Ne.i("#007 Could not call remote method.", remoteexception4);
						}
				}
				else if(s.startsWith("gmsg://adResized"))
				{
					Context context = ah.context;
					if(ah.listener != null)
						try
						{
							ah.listener.reportResized();
						}
						catch(RemoteException remoteexception1)
						{
							Ne.i("#007 Could not call remote method.", remoteexception1);
						}
					String s1 = Uri.parse(s).getQueryParameter("height");
					if(!TextUtils.isEmpty(s1))
					{
						try
						{
							height = AdsGlobals.instance.util.l(context, Integer.parseInt(s1));
						}
						catch(NumberFormatException numberformatexception) { }
					}
				}
				else
				{
					// other gmsg:// messages are swallowed; plain links open outside the app
					if(!s.startsWith("gmsg://"))
					{
						Context context = ah.context;
						if(ah.listener != null)
							try
							{
								ah.listener.reportClicked();
								ah.listener.reportLeavingApp();
							}
							catch(RemoteException remoteexception)
							{
								Ne.i("#007 Could not call remote method.", remoteexception);
							}
						if(ah.dataProcessor != null)
						{
							Uri uri = Uri.parse(s);
							try
							{
								// uri is reassigned only when the call succeeds, so on an i5
								// failure the original link is opened.
								uri = ah.dataProcessor.a(uri, context, null, null);
							}
							catch(i5 addataexception)
							{
								Ne.h("Unable to process ad data", addataexception);
							}
							s = uri.toString();
						}
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse(s));
						try
						{
							context.startActivity(intent);
						}
						catch(ActivityNotFoundException activitynotfoundexception)
						{
							// A link that no app can open is only logged; it still returns true,
							// so the WebView never loads it.
							Ne.h("No app opens the ad link", activitynotfoundexception);
						}
					}
					// These branches return before setAdHeight, so they leave the ad height
					// unchanged.
					return true;
				}
				ah.setAdHeight(height);
				return true;
			}
			default:
			{
				Logger.verbose(ArticleFragment.TAG, (new StringBuilder()).append("shOLoad:").append(s).toString());
				ArticleFragment articleFragment = (ArticleFragment)target;
				Uri uri = Uri.parse(s);
				String scheme = uri.getScheme();
				// file URLs load in the WebView, content URLs are handled by the app, and every
				// other scheme goes to an outside viewer.
				if(scheme.equals("file"))
					return false;
				if(!scheme.equals("content"))
				{
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(uri);
					try
					{
						articleFragment.startActivity(intent);
					}
					catch(ActivityNotFoundException activitynotfoundexception)
					{
						// The length value 1 is Toast.LENGTH_LONG.
						Toast.makeText(articleFragment.getActivity(), articleFragment.getActivity().getString(R.string.err_no_viewer), 1).show();
					}
				}
				else if(uri.getPath().startsWith("/db/nacti.php"))
				{
					// A missing pozice becomes -2, and only positive values act. For example,
					// pozice=5&ZobMod=2 gives setPage(2) and then setArticlePos(5), while pozice=0
					// does nothing.
					String s2 = uri.getQueryParameter("pozice");
					int j;
					if(s2 != null)
						j = Integer.valueOf(s2);
					else
						j = -2;
					if(j > 0)
					{
						((MainActivity)articleFragment.getActivity()).setPage(Integer.valueOf(uri.getQueryParameter("ZobMod")));
						((MainActivity)articleFragment.getActivity()).setArticlePos(j);
					}
				}
				else if(uri.getLastPathSegment().toString().matches("-?\\d+(\\.\\d+)?"))
				{
					// The pattern also takes a decimal page, which counts as its whole part.
					int j = Double.valueOf(uri.getLastPathSegment().toString()).intValue();
					((MainActivity)articleFragment.getActivity()).setPage(j);
				}
				else
				{
					articleFragment.loadUrl(s.replace('?', '$'));
				}
				// Every URL that is not a file URL is consumed here, so the WebView never loads it
				// itself.
				return true;
			}
		}
	}
}
