/*
 * Fetches a page with a desktop browser User-Agent, and parseHtml pulls the title and some meta
 * values out with Jsoup and the video stream URLs out with regexes, storing them in videoInfo. The
 * html field also serves as the result flag: parseHtml clears it on a login page, when no stream
 * link is found, or on error. onPostExecute then calls onError when html is empty and onParsed
 * otherwise. The value returned by doInBackground is always null and plays no part.
 */
package app.media;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.VideoInfo;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class VideoUrlParser extends AsyncTask<String, String, String> {

    String url;
    ParseListener listener;
    /**
     * Starts empty, so a fetch that fails before parseHtml runs still ends in onError.
     */
    String html = "";
    /**
     * Filled step by step, so the title and thumbnail may already be set even when the result is
     * an error.
     */
    VideoInfo videoInfo = new VideoInfo();

    public VideoUrlParser(Context context, String url, ParseListener listener) {
        this.url = url;
        this.listener = listener;
    }

    private void parseHtml(String html) {
        try {
            this.html = html;
            // A separate try, so a Jsoup failure still lets the regex search below run.
            try {
                Document doc = Jsoup.parse(html);
                String title = doc.title();
                videoInfo.setTitle(title);
                // If a property appears more than once, the last matching tag wins.
                for (Element element : doc.select("meta")) {
                    String prop = element.attr("property");
                    if (prop.equals("twitter:image")) {
                        String image = element.attr("content");
                        videoInfo.setThumbnail(image);
                    } else if (prop.equals("og:video:width")) {
                        String width = element.attr("content");
                        videoInfo.setWidth(width);
                    } else if (prop.equals("og:video:height")) {
                        String height = element.attr("content");
                        videoInfo.setHeight(height);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            System.out.println("WWWWW json: " + html);
            // A login page has no stream URL, so html is cleared and onPostExecute reports onError.
            if (html.contains("You must log in to continue.")) {
                this.html = "";
                return;
            }
            System.out.println("WWWWW json: 1");
            Pattern patternOg = Pattern.compile("<meta property=\"og:video\"(.+?)\" />");
            Matcher matcherOg = patternOg.matcher(html);
            Pattern patternSd = Pattern.compile("sd_src:\"(.+?)\"");
            Pattern patternHd = Pattern.compile("hd_src:\"(.+?)\"");
            Matcher matcherSd = patternSd.matcher(html);
            Matcher matcherHd = patternHd.matcher(html);
            String sdLink = "";
            String hdLink = "";
            // Only the first match in the page is used.
            if (matcherSd.find()) {
                sdLink = html.substring(matcherSd.start(), matcherSd.end());
                sdLink = sdLink.replace("sd_src:", "").replace("\"", "");
            }
            if (matcherHd.find()) {
                hdLink = html.substring(matcherHd.start(), matcherHd.end());
                hdLink = hdLink.replace("hd_src:", "").replace("\"", "");
            }
            // An HD link is stored only when an SD link was found too; a page with only hd_src
            // reaches the og:video branch.
            if (!TextUtils.isEmpty(sdLink)) {
                System.out.println("WWWWW json: 2");
                videoInfo.setSdUrl(sdLink);
                if (!TextUtils.isEmpty(hdLink)) {
                    videoInfo.setHdUrl(hdLink);
                }
                return;
            } else if (matcherOg.find()) {
                // No sd_src in the page: fall back to the og:video meta tag's content.
                System.out.println("WWWWW json: 4");
                // The og:video tag's text is isolated before its content attribute is searched.
                String link = html.substring(matcherOg.start(), matcherOg.end());
                Pattern link_pattern = Pattern.compile("content=\"(.+?)\"");
                Matcher match = link_pattern.matcher(link);
                if (match.find()) {
                    link = link.substring(match.start(), match.end());
                    link = link.replace("content=", "").replace("\"", "");
                    // Meta attribute values are HTML-escaped, so "&amp;" is turned back into '&'
                    // to give a usable URL.
                    link = link.replace("&amp;", "&");
                    videoInfo.setSdUrl(link);

                }
            } else {
                System.out.println("WWWWW json: 3");
                this.html = "";
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any error also clears html, so onPostExecute reports onError.
            this.html = "";
        }
    }


    @Override
    protected String doInBackground(String... strings) {
        try {
            CookieManager.getInstance().setAcceptCookie(true);
            System.out.println("WWWWW URL: " + url);
            URL url = new URL(this.url);
            URLConnection connection = url.openConnection();
            // Sends a desktop Firefox User-Agent in place of the platform default, so the page is
            // requested as a desktop browser would request it.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; Win64; x64; rv:81.0) Gecko/20100101 Firefox/81.0");
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder html = new StringBuilder();
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                // readLine strips line breaks and the lines are joined with no separator, so the
                // patterns can match text that spanned several lines.
                html.append(inputLine);
            }
            in.close();
            parseHtml(html.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Decides success from html, not from the always-null result s.
        if (html.equals("")) {
            listener.onError();
        } else {
            listener.onParsed(videoInfo);
        }
    }

    /**
     * Both callbacks run on the main thread from onPostExecute, and exactly one is called per run.
     */
    public interface ParseListener {
        void onParsed(VideoInfo info);

        void onError();
    }
}
