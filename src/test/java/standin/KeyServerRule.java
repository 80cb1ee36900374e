/*
 * JUnit rule that gives each test a fresh key server on port 18765 and stops it afterwards, so the
 * next test can bind the port again.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.rules.ExternalResource;

// KeyServer up on the manifest's port during each test, the app's package registered with MetaManager's key
public class KeyServerRule extends ExternalResource {

    public HttpServer server;

    @Override
    protected void before() throws IOException {
        server = KeyServer.start(18765, "org.cocos2dx.javascript=YOUR_APP_KEY");
    }

    @Override
    protected void after() {
        server.stop(0);
    }
}
