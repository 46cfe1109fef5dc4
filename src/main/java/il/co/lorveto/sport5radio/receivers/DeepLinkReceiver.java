/*
 * Keeps one shared instance that turns an incoming Intent's data URI into a pending ReceivedUrl
 * and hands it to registered listeners. checkIntentForDeepLink passes the URI to deepLinkReceived.
 * For push-scheme links, deepLinkReceived first rewrites the link from its "url" query key. It
 * then stores the link and offers it to listeners in registration order until one returns true,
 * which clears it. A listener that registers later is offered any link still pending, so a link
 * that arrives before anyone listens waits until some listener consumes it.
 */
package il.co.lorveto.sport5radio.receivers;

import android.content.Intent;

import il.co.lorveto.sport5radio.utilities.QueryMap;

import java.util.ArrayList;

public class DeepLinkReceiver 
{
    public static final String HTTP_SCHEME = "http://";
    public static final String HTTPS_SCHEME = "https://";
    private static final String PUSH_DEEP_LINKS_SCHEME = "rge5radio://";
    /**
     * The constructor is private, so this field is the only instance and is the one
     * checkIntentForDeepLink feeds.
     */
    public static DeepLinkReceiver sDeepLinkReceiver = new DeepLinkReceiver();
    private ArrayList<UrlReceivedListener> mListeners = new ArrayList<>();
    /**
     * Null when nothing is pending or after a listener consumed the link; each new link overwrites
     * it, even if the earlier one was never handled.
     */
    private ReceivedUrl mLastReceivedUrl = null;
    
    private DeepLinkReceiver()
    {

    }
    
    public void register( UrlReceivedListener urlReceivedListener )
    {
        mListeners.add( urlReceivedListener );
        
        // Replays a link that arrived before this listener registered; if the listener returns
        // true, the link is cleared for everyone else.
        if( mLastReceivedUrl != null )
        {
            notifyListener( urlReceivedListener );
        }
    }
    
    public void unRegister( UrlReceivedListener urlReceivedListener )
    {
        mListeners.remove( urlReceivedListener );
    }
    
    /**
     * Returns true for any intent that carries a data URI, whatever its scheme; the intent itself
     * must not be null.
     */
    public static boolean checkIntentForDeepLink( Intent intent )
    {
        if( intent.getData() != null )
        {
            String urlString = intent.getData().toString();

            sDeepLinkReceiver.deepLinkReceived( urlString );
            return true;
        }

        return false;
    }
    
    public ReceivedUrl getLastUrl()
    {
        return mLastReceivedUrl;
    }
    
    private void deepLinkReceived( String url ) 
    {
        // A push-scheme link with a "url" query key is replaced by what createLinkWithUrlKey
        // builds from it; if parsing yields null or the key is absent, the raw push link is kept
        // as is.
        if( url.startsWith( PUSH_DEEP_LINKS_SCHEME ) )
        {
            // Push url
            QueryMap queryMap = QueryMap.fromUrl( url );
            
            if( queryMap != null )
            {
                if( queryMap.containsKey( "url" ) )
                {
                    url = queryMap.createLinkWithUrlKey( "url" );
                }
            }
        }
        
        // Every stored link is tagged DeepLink, push-scheme ones included; nothing here assigns
        // Push.
        mLastReceivedUrl = new DeepLinkReceiver.ReceivedUrl( UrlType.DeepLink, url );
        
        notifyAllListeners();
    }
    
    private void notifyAllListeners()
    {
        for( UrlReceivedListener listener : mListeners )
        {
            // Once a listener has handled the link, it is no longer pending for the rest.
            if( mLastReceivedUrl == null )
                break;
            
            notifyListener( listener );
        }
    }
    
    private void notifyListener( UrlReceivedListener listener )
    {
        // A true return means the listener consumed the link.
        if( listener.onUrlReceived( mLastReceivedUrl ) )
        {
            // Url has been handled - clear it
            mLastReceivedUrl = null;
        }
    }
    
    public interface UrlReceivedListener
    {
        public boolean onUrlReceived( ReceivedUrl data );
    }
    
    enum UrlType
    {
        Push,
        DeepLink
    }
    
    /**
     * A non-static inner class, so each instance is tied to the receiver; only code in this
     * package can construct it.
     */
    public class ReceivedUrl
    {
        private UrlType mUrlType;
        private String mUrl;
        
        ReceivedUrl(  UrlType urlType, String url )
        {
            mUrlType = urlType;
            mUrl = url;
        }
        
        public UrlType getUrlType()
        {
            return mUrlType;
        }
        
        public String getUrl()
        {
            return mUrl;
        }
    }
}
