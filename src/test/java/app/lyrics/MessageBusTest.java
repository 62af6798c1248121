/*
 * Checks that MessageBus delivers a posted MessageEvent to a registered subscriber, and that
 * nothing arrives after unregister. The test reads the field right after post. That works because
 * Robolectric runs the test on the main thread, where EventBus's MAIN mode delivers during the
 * post itself.
 */
package app.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lannevel.box.message.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageBusTest {
    public static class TabSubscriber {
        /**
         * Holds the last event delivered. The test resets it to null before the second post.
         */
        MessageEvent received;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(MessageEvent event) {
            received = event;
        }
    }

    @Test
    public void postedEventReachesRegisteredSubscriberOnly() {
        TabSubscriber subscriber = new TabSubscriber();
        MessageBus.getDefault().register(subscriber);
        MessageBus.getDefault().post(new MessageEvent(2, "key_my_page"));
        assertEquals(2, subscriber.received.messageCode);
        assertEquals("key_my_page", subscriber.received.value);

        MessageBus.getDefault().unregister(subscriber);
        // Cleared so that the null check proves the second post did not arrive.
        subscriber.received = null;
        MessageBus.getDefault().post(new MessageEvent(2, "key_answer_page"));
        assertNull(subscriber.received);
    }
}
