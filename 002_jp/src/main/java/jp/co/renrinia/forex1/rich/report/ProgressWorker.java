/*
 * Runs a task on a background thread while a modal progress dialog blocks the caller, then returns
 * the task's result. showAndGo builds the dialog through the ProgressDialog, starts the thread and
 * shows the dialog. Because the dialog is application-modal, setVisible(true) returns only after
 * the thread or closeImmediately hides it. The thread hands back its value or its exception in a
 * two-slot array, and any exception comes out wrapped in InvocationTargetException.
 */
package jp.co.renrinia.forex1.rich.report;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.rich.F1RichToolKit;

public class ProgressWorker {
    protected final ProgressDialog progressPane;
    private JDialog dialog;

    public ProgressWorker(ProgressDialog worker) {
	progressPane = worker;
    }

    public Object showAndGo(final Window owner, final Worker worker)
	    throws InvocationTargetException {
	final ProgressDialog handle = progressPane;
	dialog = handle.getDialog(owner, this);
	// Slot 0 holds the worker's return value and slot 1 the thrown exception. An
	// InvocationTargetException from the worker is unwrapped first so that it is not wrapped
	// twice.
	final Object[] result = new Object[2];

	Thread reportThread = new Thread(new Runnable() {
	    @Override
	    public void run() {
		long st = System.currentTimeMillis();
		try {
		    result[0] = worker.process(handle);
		} catch (InvocationTargetException ex) {
		    result[1] = ex.getCause();
		} catch (Throwable ex) {
		    result[1] = ex;
		}
		// Short runs are padded: a task that takes 100 ms waits another 200 ms before the close is
		// queued, so the dialog closes at about 300 ms.
		if (System.currentTimeMillis() - st <= 400) {
		    // ダイアログ表示から閉じるまで400ms以内の場合
		    try {Thread.sleep(200);} catch (InterruptedException e) {}
		}

		// The null check covers the case where closeImmediately has already disposed the dialog.
		SwingUtilities.invokeLater(new Runnable() {
		    @Override
		    public void run() {
			if (dialog != null) {
			    dialog.setVisible(false);
			    dialog.dispose();
			    dialog = null;
			}
		    }
	    	});
	    }
	});
	reportThread.start();
	if (dialog != null) {
	    dialog.setVisible(true);
	}
	// If closeImmediately ended the wait early, both slots may still be empty, so null is returned
	// while the thread keeps running.
	if (result[1] != null) {
	    throw new InvocationTargetException((Throwable)result[1]);
	}
	return result[0];
    }

    protected void closeImmediately() {
	if (dialog != null) {
	    dialog.setVisible(false);
	    dialog.dispose();
	    dialog = null;
	}
    }

    public static class MessageProgressPane extends BasicProgressDialog {
	final F1RichToolKit toolKit;
	String message;
	final JLabel label;

	/**
	 *
	 * @param toolKit
	 * @param message
	 * @param showLabel ラベルを表示するときに指定
	 */
	public MessageProgressPane(F1RichToolKit toolKit, String message,
		boolean showLabel) {
	    this.toolKit = toolKit;
	    this.message = message;
	    // Without showLabel the label stays null and setProgressRate does nothing.
	    if (showLabel) {
		label = toolKit.getCompoFactory().createJLabel(" ");
	    } else {
		label = null;
	    }
	}

	@Override
	protected JComponent getComponent() {
	    BasicCompoFactory cf = toolKit.getCompoFactory();
		JPanel pane = new JPanel();
		Border inner = new LineBorder(cf.getColor("borderColor"));
		Border outer = new EmptyBorder(10, 20, 10, 20);
		pane.setLayout(new BorderLayout());
		pane.setBorder(BorderFactory.createCompoundBorder(inner, outer));
		pane.setOpaque(true);
		pane.setBackground(cf.getColor("innerBGColor"));
		pane.add(cf.createJLabel(message), BorderLayout.NORTH);
		if (label != null) {
		    JPanel labelPanel = new JPanel();
		    labelPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		    labelPanel.setOpaque(false);
		    labelPanel.add(label);
		    pane.add(labelPanel, BorderLayout.SOUTH);
		}
		return pane;
	}

	@Override
	public void setProgressRate(float rate) {
	    if (label != null){
		// A rate of 0.5 shows 50%. The cast truncates, so 0.999 shows 99%. The text is set
		// directly on the event thread and is posted to it from any other thread.
		final String text = (int) (rate * 100) + "%";

		if (SwingUtilities.isEventDispatchThread()) {
		    label.setText(text);
		} else {
		    SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
			    label.setText(text);
			}
		    });
		}
	    }
	}

    }

    /**
     * Builds an undecorated, application-modal dialog around the subclass's component. It keeps
     * the ProgressWorker so that subclasses can call closeImmediately. DO_NOTHING_ON_CLOSE means
     * only the worker or closeImmediately can dismiss the dialog.
     */
    public static abstract class BasicProgressDialog implements ProgressDialog {
	protected ProgressWorker pWorker;

	@Override
	public JDialog getDialog(Window owner, ProgressWorker pWorker){
	    this.pWorker = pWorker;
	    JDialog dialog = new JDialog(owner, Dialog.ModalityType.APPLICATION_MODAL);
	    Container content = dialog.getContentPane();
	    content.setLayout(new BorderLayout());
	    content.add(getComponent());
	    dialog.setUndecorated(true);
	    dialog.setResizable(false);
	    dialog.pack();
	    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	    dialog.setLocationRelativeTo(owner);
	    return dialog;
	}

	protected abstract JComponent getComponent();

    }

    public static interface ProgressDialog {
	/**
	 * Workerスレッドが非同期にアクセスするメソッド
	 * @param rate
	 */
	public void setProgressRate(float rate);

	/**
	 * Dialogの生成・設定などを行う
	 * @param owner
	 * @param worker
	 */
	public JDialog getDialog(Window owner, ProgressWorker worker);
    }

    public static interface Worker {
	public Object process(ProgressDialog worker)
	throws InvocationTargetException, IOException;
    }
}
