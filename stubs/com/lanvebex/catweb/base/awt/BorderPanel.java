// Stand-in for the CATweb portal's class BorderPanel (the portal is the host and can't be had here).
package com.lanvebex.catweb.base.awt;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class BorderPanel extends Panel
{
  private int margin = 0;
  private String title = null;

  public BorderPanel(int iMargin)
  {
    margin = iMargin;
  }

  // a frame with the title at its top left
  public void setDALBorder(String iTitle)
  {
    title = iTitle;
    repaint();
  }

  private int titleHeight()
  {
    if (title == null || getFont() == null) return 0;
    return getFontMetrics(getFont()).getHeight();
  }

  public Insets getInsets()
  {
    int frame = (title == null) ? margin : margin + 4;
    return new Insets(frame + titleHeight(), frame, frame, frame);
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    if (title == null) return;
    FontMetrics fm = g.getFontMetrics();
    int top = margin + fm.getHeight() / 2;
    g.setColor(getForeground());
    g.drawRect(margin, top, getWidth() - 2 * margin - 1, getHeight() - top - margin - 1);
    g.setColor(getBackground());
    g.fillRect(margin + 6, margin, fm.stringWidth(title) + 4, fm.getHeight());
    g.setColor(getForeground());
    g.drawString(title, margin + 8, margin + fm.getAscent());
  }
}
