// Stand-in for the CATweb portal's class Spinner (the portal is the host and can't be had here).
package com.lanvebex.catweb.base.awt;

import java.awt.BorderLayout;
import java.awt.Panel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

// an integer field stepped up and down within min..max
public class Spinner extends Panel
{
  private SpinnerNumberModel model = null;

  public Spinner(int iValue)
  {
    model = new SpinnerNumberModel(iValue, Integer.MIN_VALUE, Integer.MAX_VALUE, 1);
    setLayout(new BorderLayout());
    add(new JSpinner(model), BorderLayout.CENTER);
  }

  public void setMinValue(int iMin)
  {
    model.setMinimum(Integer.valueOf(iMin));
  }

  public void setMaxValue(int iMax)
  {
    model.setMaximum(Integer.valueOf(iMax));
  }

  public void setStep(int iStep)
  {
    model.setStepSize(Integer.valueOf(iStep));
  }

  public void setValue(int iValue)
  {
    model.setValue(Integer.valueOf(iValue));
  }

  public int getValue()
  {
    return model.getNumber().intValue();
  }
}
