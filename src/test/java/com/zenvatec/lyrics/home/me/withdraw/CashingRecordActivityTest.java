/*
 * Checks the withdrawal record screen in its two modes: without a type extra it lists the stub's
 * single record, and with type dl_task_extract it finds no task records and shows the empty view.
 */
package com.zenvatec.lyrics.home.me.withdraw;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.lyrics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class CashingRecordActivityTest {

    @Test
    public void listsTheWithdrawalsOfEachBalance() {
        Backend.start();
        CashingRecordActivity plain = Robolectric.buildActivity(CashingRecordActivity.class).setup().get();
        RecyclerView list = plain.findViewById(R.id.record_recycler);
        // Records load asynchronously; the stub holds one plain withdrawal.
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        // Measuring and laying the list out creates the row view that the money label is read
        // from.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("0.3元", ((TextView) list.getChildAt(0).findViewById(R.id.tv_record_money)).getText().toString());
        assertEquals(View.GONE, plain.findViewById(R.id.tv_empty).getVisibility());

        // The dl_task_extract type switches the screen to task withdrawals, none of which exist in
        // the stub, so the empty view appears.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashingRecordActivity.class).putExtra("type", "dl_task_extract");
        CashingRecordActivity task = Robolectric.buildActivity(CashingRecordActivity.class, intent).setup().get();
        Await.until(() -> task.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) task.findViewById(R.id.record_recycler)).getAdapter().getItemCount());
    }
}
