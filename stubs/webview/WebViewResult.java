// Stand-in for the Mobile Ads SDK's result of a successful WebView initialisation.
package webview;

public final class WebViewResult {
}
