/*
 * Starts CreateRefuelsTask for the refuel fragment only when the count field is not blank. A blank
 * field makes the tap do nothing, while text that is not a number is left for the task to reject.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.view.View;

import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;

final class CreateRefuelsClickListener implements View.OnClickListener
{
    final TestDataRefuelFragment outer;

    CreateRefuelsClickListener(TestDataRefuelFragment testdatarefuelfragment)
    {
        outer = testdatarefuelfragment;
    }

    @Override
    public final void onClick(View view)
    {
        String s = outer.refuelCountEdit.getText().toString();
        if(!CompareUtils.isBlank(s))
            (new CreateRefuelsTask(this, outer.getActivity())).execute();
    }
}
