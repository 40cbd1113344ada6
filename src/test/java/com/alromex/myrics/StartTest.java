package com.alromex.myrics;

import com.alromex.myrics.core.Session;
import com.alromex.myrics.core.common.Language;
import com.alromex.myrics.core.common.MyricsApplication_;
import com.alromex.myrics.core.model.User;
import com.alromex.myrics.core.network.OnCompleteListener;
import com.alromex.myrics.core.network.RestClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The application's start, and the translation table it loads. */
public class StartTest extends AppTestBase {

    /** The started application translates Korean texts and serves Session with its account service. */
    @Test
    public void startLoadsLanguageAndHandsItselfToSession() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyricsApplication_);
        // The table is loaded at application start, with no language set here.
        assertEquals("登入", Language.getString("로그인"));

        // The server's sign-in cookie is put straight on RestClient, so updateUser asks as that
        // reader.
        RestClient.cookie = server.signIn("reader@myrics.test", "reader123");
        // The listener does nothing; the test watches Session instead.
        Session.updateUser(new OnCompleteListener<User>() {
            @Override
            public void onComplete(User user) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        // updateUser answers asynchronously.
        waitFor(() -> Session.getUser() != null);
        assertEquals("Reader", Session.getUser().getName());
    }

    /** A text missing from the table comes back unchanged. */
    @Test
    public void unknownTextComesBackUnchanged() {
        // A missing key comes back as the key itself.
        assertEquals("없는 문장", Language.getString("없는 문장"));
    }
}
