/*
 * Shows a Swing table of traffic statistics for a BasicRCClient, refreshed each second by a Swing
 * Timer that starts when the window opens and stops when it is closed. Each tick reads the
 * client's cumulative receive count and derives the total since the last reset, the change since
 * the previous tick, and the running max, min and average of those changes. The reset button only
 * sets a flag that the next tick applies. The button and the timer both run on the Swing event
 * thread, so they share these fields without locking.
 */
package jp.co.renrinia.rclib;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

public class RCPerformanceWindow extends JFrame implements ActionListener{
	Timer timer; // タイマ.
	/**
	 * Counter values from the previous tick; each per-second figure is the difference from these.
	 */
	long backReceiveSize = 0;
	long backSendSize = 0;
	private final BasicRCClient client;
	DefaultTableModel dtm = new DefaultTableModel();
	/**
	 * Extremes start at opposite sentinels, so the first tick's value replaces both.
	 */
	long recMax = Long.MIN_VALUE;;
	long recMin = Long.MAX_VALUE;;
	long sendMax = Long.MIN_VALUE;;
	long sendMin = Long.MAX_VALUE;;
	long totalMax = Long.MIN_VALUE;;
	long totalMin = Long.MAX_VALUE;
	/**
	 * Counter values at the last reset; totals and averages are measured from here.
	 */
	long resetRec = 0;
	long resetSend = 0;
	/**
	 * Ticks since the last reset, used as the divisor for averages; it is incremented before use,
	 * so it is at least 1.
	 */
	int count = 0;
	boolean isReset = false;
	
	public RCPerformanceWindow(BasicRCClient client) {
		this.client = client;
		// Column 0 holds the row labels for receive, send and their sum; columns 1 to 5 hold
		// total, per second, max, min and average.
		dtm.addColumn("適用",new String[] {"受信","送信","送受信"});
		dtm.addColumn("累計");
		dtm.addColumn("秒間");
		dtm.addColumn("最大");
		dtm.addColumn("最小");
		dtm.addColumn("平均");
		dtm.setRowCount(3);
		JTable t = new JTable(dtm);
		Dimension d = t.getPreferredSize();
		// Sizes the viewport to exactly three rows.
		d.height = t.getRowHeight() * 3;
		t.setPreferredScrollableViewportSize(d);
		JScrollPane sp = new JScrollPane(t);
		
		JButton resetButton = new JButton("最大・最小・平均リセット"); 
		resetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				isReset = true;
			}
		});
	    
	    Box box = Box.createVerticalBox();
	    box.add(sp);
	    box.add(resetButton);
		
		setTitle("通信量パフォーマンス情報");
		// コンポーネントの配置.
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(box, BorderLayout.CENTER);
		
		// 終了設定.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
			}
			public void windowClosed(WindowEvent e) {
				// The constructor creates timer before the window can open, so these handlers
				// always find it set.
				timer.stop();
				System.out.println("タイマー停止");
			}
			public void windowOpened(WindowEvent e) {
				timer.start();
				System.out.println("タイマー開始");
			}
		});
		
		
		// タイマの生成(1秒).
		timer = new Timer(1000, this);
		
	}
	
	
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == timer) {
			if (isReset){
				isReset = false;
				recMax = Long.MIN_VALUE;;
				recMin = Long.MAX_VALUE;;
				sendMax = Long.MIN_VALUE;;
				sendMin = Long.MAX_VALUE;;
				totalMax = Long.MIN_VALUE;;
				totalMin = Long.MAX_VALUE;
				// Because the previous tick's counts become the new base, the first tick after a
				// reset still reports the traffic since that previous tick.
				resetRec = backReceiveSize;
				resetSend = backSendSize;	
				count = 0;
			}
			long rec = client.getReceiveDataSize();
			long send = 0;
			//累計
			long recTotal = rec - resetRec;
			long sendTotal = send - resetSend;
			//秒間
			long recSecond = (recTotal) - (backReceiveSize - resetRec);
			long sendSecond = sendTotal - (backSendSize - resetSend);
			long totalSecond = recSecond + sendSecond;
			count++;
			//最大・最小
			recMax = Math.max(recMax, recSecond);
			recMin = Math.min(recMin, recSecond);
			sendMax = Math.max(sendMax, sendSecond);
			sendMin = Math.min(sendMin, sendSecond);
			totalMax = Math.max(totalMax, totalSecond);
			totalMin = Math.min(totalMin, totalSecond);
			//表示
			dtm.setValueAt(recTotal, 0, 1);
			dtm.setValueAt(recSecond, 0, 2);
			dtm.setValueAt(recMax, 0, 3);
			dtm.setValueAt(recMin, 0, 4);
			// Averages use long division, so they are truncated.
			dtm.setValueAt((recTotal/count), 0, 5);
			dtm.setValueAt(sendTotal, 1, 1);
			dtm.setValueAt(sendSecond, 1, 2);
			dtm.setValueAt(sendMax, 1, 3);
			dtm.setValueAt(sendMin, 1, 4);
			dtm.setValueAt((sendTotal/count), 1, 5);
			dtm.setValueAt(recTotal+sendTotal, 2, 1);
			dtm.setValueAt(totalSecond, 2, 2);
			dtm.setValueAt(totalMax, 2, 3);
			dtm.setValueAt(totalMin, 2, 4);
			dtm.setValueAt(((recTotal+sendTotal)/count), 2, 5);
			
			backReceiveSize = rec;
			backSendSize = 0;
		}
	}
}
