/*
 * Builds the read-only panel that a confirmation dialog shows before a new order is sent, copying
 * what the order form's parts currently display. createDialogPanel picks one of six builders from
 * the order tab value held by opf. Each builder lays out grid rows of labels for one or more order
 * legs, nests them in the detail, titled-base and line panels from the superclass, and places the
 * result under the header row from createBasePanel. The opf parts must already hold their values
 * when createDialogPanel runs, and the inherited macMode flag changes widths and insets
 * throughout.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.TradeLabel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.ExpDateLabel;
import jp.co.renrinia.forex1.rich.swing.LimitPriceEditor2;
import jp.co.renrinia.forex1.rich.swing.TrailEditor2;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STExpDate;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class OpenOrderConfirmDialog extends BasicConfirmDialog
{
	/**
	 * Text shown in createMarketSettlePanel in place of the enum text when the execution type is
	 * CSASI.
	 */
	private static final String STOP="ストップ";

	/**
	 * 注文集品工場.
	 */
    private OpenOrderPartsFactory opf;
	
	/**
	 * opf must be non-null, because every panel builder reads its parts without a check.
	 */
	public OpenOrderConfirmDialog(F1RichToolKit rtk,OpenOrderPartsFactory opf)
	{
		super(rtk);
		this.opf =opf;
	}
	
	/**
	 * ダイアログに表示するパネルを作成します.
	 * @return
	 */
	@Override
	protected JComponent createDialogPanel()
	{
		JPanel panel=null;
		
		// A tab value that matches none of the six cases leaves panel null, and null is what gets
		// returned.
		switch (opf.E_ORDERTAB.getValue()){
			case IFDONE:
				panel=createIfDonePanel();
				break;
					
			case IFOCO:
				panel=createIfOcoPanel();
				break;
					
			case OCO:
				panel=createOcoPanel();
				break;
				
			case STOP:
				panel=createStopPanel();
				break;
				
			case MARKET:
				panel=createMarketPanel();
				break;
				
			case TIME:
				panel=createTimePanel();
				break;
				
			default:
				// TODO エラー処理
		}
		return panel;
	}
	
	/**
	 * 基本パネルを作成します.
	 * @return
	 */
	private JPanel createBasePanel()
	{
		// The header row is a left-aligned flow of the currency-pair component, a 10-pixel gap, a
		// fixed label, a 2-pixel gap and the L_RYOTATE component; adding opf's components here
		// moves them into this panel, since a Swing component has only one parent.
		JPanel basePanel=new JPanel();
		basePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		basePanel.add(opf.L_CURPAIR.getComponent());
		basePanel.add(Box.createHorizontalStrut(10));
		basePanel.add(cf.createJLabel("両建"));
		basePanel.add(Box.createHorizontalStrut(2));
		basePanel.add(opf.L_RYOTATE.getComponent());
		basePanel.setOpaque(false);
		// The opaque outer panel stacks its children vertically, so each caller's line panel lands
		// below the header after the 5-pixel strut.
		JPanel panel=new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(basePanel);
		panel.add(Box.createVerticalStrut(5));
		panel.setOpaque(true);
		
		return  panel;
	}
	
	/**
	 * 新規注文パネルを作成します.
	 * @param buySell
	 * @param valume
	 * @param sikko
	 * @param price
	 * @param expdate
	 * @return
	 */
	private JPanel createNewPanel(TradeEditor<F1TradeMaster.TradeSign> buySell,TradeLabel<ZTNumber> valume,TradeLabel<F1TradeMaster.ExecSign> sikko,TradeLabel<ZTNumber> price,TradeLabel<STExpDate> expdate)
	{
		// Builds a four-column grid for an order leg that has a lot count. Row 0 holds the trade
		// side and the lot count, row 1 the execution type, and rows 1 and 2 add the rate and
		// expiry only for SASI and CSASI. price and expdate are read only in that branch, so
		// callers may pass null for them only when the execution type is NARIYUKI or STREAM.
		JPanel panel=new JPanel();
		panel.setOpaque(false);
		
		GridBagLayout gbl=new GridBagLayout();
		panel.setLayout(gbl);
		// One constraints object is reused for every cell; this works because
		// GridBagLayout.setConstraints keeps its own copy, so changing c afterwards leaves cells
		// already placed unchanged.
		GridBagConstraints c=new GridBagConstraints();
		c.fill=GridBagConstraints.BOTH;		
		c.gridy=0;
		c.gridx=0;
		c.insets=new Insets(0,0,10,50);
		JLabel lText=cf.createJLabel("売買");
		gbl.setConstraints(lText, c);
		panel.add(lText);
		c.gridx=1;
		// On macMode the trade-side column gets a 52-pixel right inset instead of the 50 inherited
		// from the label before it.
		if(macMode) c.insets=new Insets(0,0,10,52);
		lText=createTradeSign(buySell.getValue());
		gbl.setConstraints(lText, c);
		panel.add(lText);
		c.gridx=2;
		if(macMode){
			c.insets=new Insets(0,0,10,46);
		}else c.insets=new Insets(0,0,10,35);
		lText=cf.createJLabel("Lot数");
		gbl.setConstraints(lText, c);
		panel.add(lText);
		c.gridx=3;
		c.insets=new Insets(0,0,10,5);
		// The lot text is parsed as an int and regrouped with the default locale's number format,
		// e.g. "10000" becomes "10,000" where commas group digits. Text that is not a plain
		// integer, such as an empty or already grouped string, makes parseInt throw
		// NumberFormatException.
		String lotSuu=((JLabel)valume.getComponent()).getText();
		NumberFormat format=NumberFormat.getNumberInstance();
		lText=cf.createJLabel(format.format(Integer.parseInt(lotSuu)));
		gbl.setConstraints(lText, c);
		panel.add(lText);
		
		// Row 1 keeps the last insets set, (0,0,10,5), because nothing resets c between rows.
		c.gridy=1;
		c.gridx=0;
		lText=cf.createJLabel("執行条件");
		gbl.setConstraints(lText, c);
		panel.add(lText);
		
		switch (sikko.getValue()){
			case NARIYUKI:
				
			// NARIYUKI falls through to STREAM, so both show only the execution component,
			// spanning columns 1 to 3.
			case STREAM:
				c.gridx=1;
				c.gridwidth=3;
				gbl.setConstraints(sikko.getComponent(), c);
				panel.add(sikko.getComponent());
				break;
				
			case SASI:
			case CSASI:
				c.gridx=1;
				gbl.setConstraints(sikko.getComponent(), c);
				panel.add(sikko.getComponent());
				c.gridx=2;
				lText=cf.createJLabel("指定レート");
				gbl.setConstraints(lText, c);
				panel.add(lText);
				c.gridx=3;
				lText=cf.createJLabel(((JLabel)price.getComponent()).getText());
				// A fixed preferred width of 85 pixels on macMode and 65 otherwise keeps the rate
				// column the same size whatever the rate text is.
				if(macMode) lText.setPreferredSize(new Dimension(85,lText.getPreferredSize().height));
				else lText.setPreferredSize(new Dimension(65,lText.getPreferredSize().height));
				gbl.setConstraints(lText, c);
				panel.add(lText);
				
				c.gridy=2;
				c.gridx=0;
				lText=cf.createJLabel("有効期限");
				gbl.setConstraints(lText, c);
				panel.add(lText);
				c.gridx=1;
				// The expiry cell spans the three value columns, matching the width of the row
				// above.
				c.gridwidth=3;
				JComponent lExpdate=createExpdate(expdate);
				gbl.setConstraints(lExpdate, c);
				panel.add(lExpdate);
				break;
				
			default:
				// TODO エラー処理
		}
				
		return panel;
	}
	
	/**
	 * 決済,OCO注文用のパネルを作成します.
	 * @param sign
	 * @param sikkoTypeLabel
	 * @param priceLabel
	 * @param trailLabel
	 * @param expdateLabel
	 * @return
	 */
	private JPanel createSettleAndOcoNewPanel(TradeLabel<F1TradeMaster.TradeSign> sign,TradeLabel<F1TradeMaster.ExecSign> sikkoTypeLabel,TradeLabel<ZTNumber> priceLabel,TradeLabel<ZTNumber> trailLabel,TradeLabel<STExpDate> expdateLabel)
	{
		// Builds a grid for a leg without a lot count, used for settlement and OCO legs. The
		// execution row shows a trail width when the type is TRAIL and a rate otherwise, so
		// trailLabel may be null only when the type is never TRAIL, and priceLabel is read only
		// when it is not.
		JPanel panel=new JPanel();
		GridBagLayout gbl=new GridBagLayout();
		GridBagConstraints c=new GridBagConstraints();
		panel.setOpaque(false);
		panel.setLayout(gbl);
		c.fill=GridBagConstraints.BOTH;		
		c.gridy=0;
		c.gridx=0;
		JLabel lText=cf.createJLabel("売買");
		gbl.setConstraints(lText, c);
		panel.add(lText);
		c.gridx=1;
		c.gridwidth=3;
		lText=createTradeSign(sign.getValue());
		gbl.setConstraints(lText, c);
		panel.add(lText);
		
		c.gridy=1;
		c.gridx=0;
		// gridwidth must go back to 1 here, since row 0's trade side left it at 3 and the
		// execution label would otherwise span every column.
		c.gridwidth=1;
		c.insets=new Insets(10,0,0,26);
		lText=cf.createJLabel("執行条件");
		gbl.setConstraints(lText, c);
		panel.add(lText);
		c.gridx=1;
		lText=cf.createJLabel(((JLabel)sikkoTypeLabel.getComponent()).getText());
		// The execution label gets a fixed width (60 on macMode, 35 otherwise) so the following
		// rate or trail columns line up across legs.
		if(macMode){
			c.insets=new Insets(10,0,0,5);
			lText.setPreferredSize(new Dimension(60,lText.getPreferredSize().height));
		}else{
			c.insets=new Insets(10,0,0,27);
			lText.setPreferredSize(new Dimension(35,lText.getPreferredSize().height));
		}
		gbl.setConstraints(lText, c);
		panel.add(lText);
		if(sikkoTypeLabel.getValue() == F1TradeMaster.ExecSign.TRAIL){
			c.gridx=2;
			c.insets=new Insets(10,0,0,14);
			lText=cf.createJLabel("トレ－ル幅");
			gbl.setConstraints(lText, c);
			panel.add(lText);
			c.gridx=3;
			c.insets=new Insets(10,0,0,5);
			lText=cf.createJLabel(((JLabel)trailLabel.getComponent()).getText());
			if(macMode) lText.setPreferredSize(new Dimension(85,lText.getPreferredSize().height));
			else lText.setPreferredSize(new Dimension(65,lText.getPreferredSize().height));
			
			gbl.setConstraints(lText, c);
			panel.add(lText);
		}else{
			c.gridx=2;
			c.insets=new Insets(10,0,0,14);
			lText=cf.createJLabel("指定レート");
			gbl.setConstraints(lText, c);
			panel.add(lText);
			
			c.gridx=3;
			c.insets=new Insets(10,0,0,5);
			lText=cf.createJLabel(((JLabel)priceLabel.getComponent()).getText());
			if(macMode) lText.setPreferredSize(new Dimension(85,lText.getPreferredSize().height));
			else lText.setPreferredSize(new Dimension(65,lText.getPreferredSize().height));
			gbl.setConstraints(lText, c);
			panel.add(lText);
		}
		// With no expiry, an empty label spanning all four columns with the same insets still
		// fills row 2, so this leg's panel keeps the same row count as legs that show an expiry.
		if(expdateLabel != null){
			c.gridy=2;
			c.gridx=0;
			c.insets=new Insets(10,0,5,0);
			lText=cf.createJLabel("有効期限");
			gbl.setConstraints(lText, c);
			panel.add(lText);
			c.gridx=1;
			c.gridwidth=3;
			c.insets=new Insets(10,0,5,0);
			JComponent jExpdate=createExpdate(expdateLabel);
			gbl.setConstraints(jExpdate, c);
			panel.add(jExpdate);
		}else{
			c.gridy=2;
			c.gridx=0;
			c.gridwidth=4;
			c.insets=new Insets(10,0,5,0);
			lText=cf.createJLabel("");
			gbl.setConstraints(lText, c);
			panel.add(lText);
		}
		return panel;
	}
	
	/**
	 * 成行注文の決済注文用のパネルを作成します.
	 * @param exeSign
	 * @param priceLabel
	 * @param trailLabel
	 * @param term
	 * @return
	 */
	private JPanel createMarketSettlePanel(F1TradeMaster.ExecSign exeSign,LimitPriceEditor2 priceLabel,TrailEditor2 trailLabel, F1TradeMaster.TermType term)
	{
		// Builds a settlement leg from typed values instead of label text: the trade side comes
		// from opf.E_TRADESIGN through the two-argument createTradeSign, CSASI is shown as STOP,
		// and other types are shown by their toString. trailLabel is read only for TRAIL and
		// priceLabel otherwise, so the SASI call can pass a null trail. A null term yields the
		// empty row 2.
		JPanel panel=new JPanel();
		GridBagLayout gbl=new GridBagLayout();
		GridBagConstraints c=new GridBagConstraints();
		panel.setOpaque(false);
		panel.setLayout(gbl);
		c.fill=GridBagConstraints.BOTH;		
		c.gridy=0;
		c.gridx=0;
		JLabel lText=cf.createJLabel("売買");
		gbl.setConstraints(lText, c);
		panel.add(lText);
		c.gridx=1;
		c.gridwidth=3;
		lText=createTradeSign(opf.E_TRADESIGN.getValue(),true);
		gbl.setConstraints(lText, c);
		panel.add(lText);
		
		c.gridy=1;
		c.gridx=0;
		c.gridwidth=1;
		c.insets=new Insets(10,0,0,26);
		lText=cf.createJLabel("執行条件");
		gbl.setConstraints(lText, c);
		panel.add(lText);
		c.gridx=1;
		// For example, CSASI shows the STOP text, and SASI shows whatever SASI.toString() returns.
		lText=cf.createJLabel(exeSign==F1TradeMaster.ExecSign.CSASI?STOP:exeSign.toString());
		if(macMode){
			c.insets=new Insets(10,0,0,5);
			lText.setPreferredSize(new Dimension(60,lText.getPreferredSize().height));
		}else{
			c.insets=new Insets(10,0,0,27);
			lText.setPreferredSize(new Dimension(35,lText.getPreferredSize().height));
		}
		gbl.setConstraints(lText, c);
		panel.add(lText);
		if(exeSign == F1TradeMaster.ExecSign.TRAIL){
			c.gridx=2;
			c.insets=new Insets(10,0,0,14);
			lText=cf.createJLabel("トレ－ル幅");
			gbl.setConstraints(lText, c);
			panel.add(lText);
			c.gridx=3;
			c.insets=new Insets(10,0,0,5);
			lText=cf.createJLabel(trailLabel.getValue().toString());
			if(macMode) lText.setPreferredSize(new Dimension(85,lText.getPreferredSize().height));
			else lText.setPreferredSize(new Dimension(65,lText.getPreferredSize().height));
			
			gbl.setConstraints(lText, c);
			panel.add(lText);
		}else{
			c.gridx=2;
			c.insets=new Insets(10,0,0,14);
			lText=cf.createJLabel("指定レート");
			gbl.setConstraints(lText, c);
			panel.add(lText);
			
			c.gridx=3;
			c.insets=new Insets(10,0,0,5);
			lText=cf.createJLabel(priceLabel.getValue().toString());
			if(macMode) lText.setPreferredSize(new Dimension(85,lText.getPreferredSize().height));
			else lText.setPreferredSize(new Dimension(65,lText.getPreferredSize().height));
			gbl.setConstraints(lText, c);
			panel.add(lText);
		}
		if(term != null){
			c.gridy=2;
			c.gridx=0;
			c.insets=new Insets(10,0,5,0);
			lText=cf.createJLabel("有効期限");
			gbl.setConstraints(lText, c);
			panel.add(lText);
			c.gridx=1;
			c.gridwidth=3;
			c.insets=new Insets(10,0,5,0);
			// The expiry shown is the term's toString, e.g. the TermType.GTC passed for the
			// stop-side settlement.
			lText=cf.createJLabel(term.toString());
			gbl.setConstraints(lText, c);
			panel.add(lText);
		}else{
			c.gridy=2;
			c.gridx=0;
			c.gridwidth=4;
			c.insets=new Insets(10,0,5,0);
			lText=cf.createJLabel("");
			gbl.setConstraints(lText, c);
			panel.add(lText);
		}
		return panel;
	}
	
	/**
	 * 成行注文の場合のダイアログパネルを作成します.
	 * @return
	 */
	private JPanel createMarketPanel()
	{
		// Passing null for price and expiry relies on L_NOM_SIKKO holding NARIYUKI or STREAM, the
		// only branches of createNewPanel that do not read them.
		JPanel nPanel=createNewPanel(opf.E_TRADESIGN,opf.L_VOLUME,opf.L_NOM_SIKKO,null,null);
		JPanel nDetailPanel=createDetailPanel("新規注文");
		nDetailPanel.add(nPanel);
		
		JPanel nmBasePanel=createDetailBasePanel("新規");
		nmBasePanel.add(nDetailPanel);
		
		JPanel lineDetailPanel=createDetailLinePanel();
		lineDetailPanel.add(nmBasePanel);
		
		// Settlement legs appear only when the stream-continue checkbox is on. Each enabled
		// checkbox adds one leg in order, the SASI leg first and then the CSASI leg.
		if(opf.E_CONTINUE_CHECKBOX_STREAM.getValue()){
			if(opf.E_SASI_CHECKBOX.getValue()){
				JPanel sPanel=createMarketSettlePanel(F1TradeMaster.ExecSign.SASI,opf.E_MAR_PRICE_SASI,null,null);
				JPanel sDetailPanel=createDetailPanel("決済注文");
				sDetailPanel.add(sPanel);
				String sTitle="決済";
				// The titles are numbered only when both settlement legs are shown: with both
				// checkboxes on they get the full-width suffixes 1 and 2, and with one on the
				// title stays plain.
				if(opf.E_CSASI_CHECKBOX.getValue()){
					sTitle +="１";
				}
				JPanel sBasePanel=createDetailBasePanel(sTitle);
				sBasePanel.add(sDetailPanel);
				lineDetailPanel.add(sBasePanel);
			}
			if(opf.E_CSASI_CHECKBOX.getValue()){
				// The stop-side leg takes its execution type from E_CSASI_SIKKO, so it may show a
				// trail width, and always passes GTC as its term; the limit-side leg above passes
				// a null term and gets a blank expiry row.
				JPanel cPanel=createMarketSettlePanel(opf.E_CSASI_SIKKO.getValue(),opf.E_MAR_PRICE_STOP,opf.E_MAR_TRAIL,F1TradeMaster.TermType.GTC);
				String cTitle="決済";
				if(opf.E_SASI_CHECKBOX.getValue()){
					cTitle +="２";
				}
				JPanel cDetailPanel=createDetailPanel("決済注文");
				cDetailPanel.add(cPanel);
				JPanel cBasePanel=createDetailBasePanel(cTitle);
				cBasePanel.add(cDetailPanel);
				lineDetailPanel.add(cBasePanel);
			}
		}
		
		JPanel basePanel=createBasePanel();
		basePanel.add(lineDetailPanel);
		
		return basePanel;
	}
	
	/**
	 * ストップ注文の場合のダイアログパネルを作成します.
	 * @return
	 */
	private JPanel createStopPanel()
	{
		//新規注文の作成
		JPanel nPanel=createNewPanel(opf.E_TRADESIGN,opf.L_VOLUME,opf.L_NOM_SIKKO,opf.L_NOM_PRICE,opf.L_EXPDATE);
		JPanel nDetailPanel=createDetailPanel("新規注文");
		nDetailPanel.add(nPanel);
		JPanel nmBasePanel=createDetailBasePanel("新規");
		nmBasePanel.add(nDetailPanel);
		JPanel lineDetailPanel=createDetailLinePanel();
		lineDetailPanel.add(nmBasePanel);
		JPanel basePanel=createBasePanel();
		basePanel.add(lineDetailPanel);
		return basePanel;
	}
	
	/**
	 * 時間指定注文の場合のダイアログパネルを作成します.
	 * @return
	 */
	private JPanel createTimePanel()
	{
		// Builds the time-specified order inline instead of through createNewPanel. The trade side
		// and lot row is repeated here, the rate visibility follows E_TIME_SIKKO while the texts
		// come from the L_NOM parts, and row 2 shows a date and time in place of the expiry.
		JPanel panel=new JPanel();
		panel.setOpaque(false);
		GridBagLayout gbl=new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints c=new GridBagConstraints();
		c.fill=GridBagConstraints.BOTH;		
		c.gridy=0;
		c.gridx=0;
		c.insets=new Insets(0,0,10,50);
		JLabel lText=cf.createJLabel("売買");
		gbl.setConstraints(lText, c);
		panel.add(lText);
		c.gridx=1;
		if(macMode) c.insets=new Insets(0,0,10,52);
		lText=createTradeSign(opf.E_TRADESIGN.getValue());
		gbl.setConstraints(lText, c);
		panel.add(lText);
		c.gridx=2;
		if(macMode){
			c.insets=new Insets(0,0,10,46);
		}else c.insets=new Insets(0,0,10,35);
		lText=cf.createJLabel("Lot数");
		gbl.setConstraints(lText, c);
		panel.add(lText);
		c.gridx=3;
		c.insets=new Insets(0,0,10,5);
		String lotSuu=((JLabel)opf.L_VOLUME.getComponent()).getText();
		NumberFormat format=NumberFormat.getNumberInstance();
		lText=cf.createJLabel(format.format(Integer.parseInt(lotSuu)));
		gbl.setConstraints(lText, c);
		panel.add(lText);
		
		c.gridy=1;
		c.gridx=0;
		lText=cf.createJLabel("執行条件");
		gbl.setConstraints(lText, c);
		panel.add(lText);
		
		JLabel exeType=cf.createJLabel(((JLabel)opf.L_NOM_SIKKO.getComponent()).getText());
		JLabel label1=cf.createJLabel("指定レート");
		JLabel price=cf.createJLabel(((JLabel)opf.L_NOM_PRICE.getComponent()).getText());
		// The execution and price labels get fixed widths (105 and 85 on macMode, 90 and 65
		// otherwise) so the columns line up in both switch branches.
		if(macMode){
			exeType.setPreferredSize(new Dimension(105,exeType.getPreferredSize().height));
			price.setPreferredSize(new Dimension(85,price.getPreferredSize().height));
		}else{
			exeType.setPreferredSize(new Dimension(90,exeType.getPreferredSize().height));
			price.setPreferredSize(new Dimension(65,price.getPreferredSize().height));
		}
		switch (opf.E_TIME_SIKKO.getValue()){
			case TNARIYUKI:
				c.gridx=1;
				gbl.setConstraints(exeType, c);
				panel.add(exeType);
				c.gridx=2;
				c.gridwidth=2;
				lText=cf.createJLabel("");
				// TNARIYUKI has no rate, so an empty label spanning columns 2 and 3 is sized to
				// the hidden rate caption plus price plus 15 pixels; with a 60-pixel caption and
				// the 65-pixel price it is 140 wide, keeping the panel as wide as the rate branch.
				int tmpWidth=label1.getPreferredSize().width+price.getPreferredSize().width+15;
				lText.setPreferredSize(new Dimension(tmpWidth,lText.getPreferredSize().height));
				gbl.setConstraints(lText, c);
				panel.add(lText);
				break;
				
			case TSASI:
			case TCSASI:
			case TRAIL:
				c.gridx=1;
				gbl.setConstraints(exeType, c);
				panel.add(exeType);
				c.gridx=2;
				gbl.setConstraints(label1, c);
				panel.add(label1);
				c.gridx=3;
				gbl.setConstraints(price, c);
				panel.add(price);
				break;
				
			default:
				// TODO エラー処理
		}
		
		//日時指定を設定
		c.gridwidth=1;
		// gridwidth was reset to 1 just above because the TNARIYUKI branch leaves it at 2.
		c.gridy=2;
		c.gridx=0;
		lText=cf.createJLabel("日時指定");
		gbl.setConstraints(lText, c);
		panel.add(lText);
		c.gridx=1;
		c.gridwidth=3;
		// L_EXPDATE must be an ExpDateLabel here, or the cast throws ClassCastException; its date
		// and time texts are joined with one space.
		ExpDateLabel dl=(ExpDateLabel)opf.L_EXPDATE;
		String dateStr=dl.getLabel().getText() + " " + dl.getTimeLable().getText();
		lText=cf.createJLabel(dateStr);
		gbl.setConstraints(lText, c);
		panel.add(lText);
		
		//新規パネルの作成
		JPanel nDetailPanel=createDetailPanel("新規注文");
		nDetailPanel.add(panel);
		JPanel nmBasePanel=createDetailBasePanel("新規");
		nmBasePanel.add(nDetailPanel);
		JPanel lineDetailPanel=createDetailLinePanel();
		lineDetailPanel.add(nmBasePanel);
		
		JPanel basePanel=createBasePanel();
		basePanel.add(lineDetailPanel);
		return basePanel;
	}
	
	/**
	 * IFD注文の場合のダイアログパネルを作成します.
	 * @return
	 */
	private JPanel createIfDonePanel()
	{
		/**
		 * 1.各種基本dialogのflowLayoutPanelを作成する(基本パネル).
		 * 2.Lot数,売買,指定レート等を併せたpanelを作成して1にaddする(詳細パネル).
		 * 3.2を基に枠犬外枠などをtitedlboderで加えたものを作成する(詳細基本パネル).
		 * 4.まとまった詳細基本パネルをもう一重の箱に収容して下に行に配列できるようにする(詳細内線パネル).
		 * 
		 */
		
		
		//新規注文一式を作成
		JPanel newOrder=createNewPanel(opf.E_TRADESIGN,opf.L_VOLUME,opf.L_IFD1_SIKKO,opf.L_IFD1_PRICE,opf.L_EXPDATE);
		// The IF leg and its settlement leg share one line panel, so they are shown in order, the
		// IF leg first.
		JPanel nDetailPanel=createDetailPanel("新規注文");
		nDetailPanel.add(newOrder);
		JPanel nmBasePanel=createDetailBasePanel("[IF]");
		nmBasePanel.add(nDetailPanel);
		JPanel lineDetailPanel=createDetailLinePanel();
		lineDetailPanel.add(nmBasePanel);
		
		//決済注文一式を作成
		JPanel newOrder2=createSettleAndOcoNewPanel(opf.L_IFD2_TRADESIGN,opf.L_IFD2_SIKKO,opf.L_IFD2_PRICE,opf.L_IFD2_TRAIL,opf.L_IFD2_EXPDATE);
		JPanel nDetailPanel2=createDetailPanel("決済注文");
		nDetailPanel2.add(newOrder2);
		JPanel nmBasePanel2=createDetailBasePanel("決済[done]");
		nmBasePanel2.add(nDetailPanel2);
		lineDetailPanel.add(nmBasePanel2);
		
		JPanel basePanel=createBasePanel();
		basePanel.add(lineDetailPanel);
		return basePanel;
	}
	
	/**
	 * IFO注文の場合のダイアログパネルを作成します.
	 * @return
	 */
	private JPanel createIfOcoPanel()
	{
		//新規注文一式の作成
		JPanel newOrder=createNewPanel(opf.E_TRADESIGN,opf.L_VOLUME,opf.L_IFO1_SIKKO,opf.L_IFO1_PRICE,opf.L_EXPDATE);
		JPanel nDetailPanel=createDetailPanel("新規注文");
		nDetailPanel.add(newOrder);
		JPanel nmBasePanel=createDetailBasePanel("[IF]");
		nmBasePanel.add(nDetailPanel);
		JPanel lineDetailPanel=createDetailLinePanel();
		lineDetailPanel.add(nmBasePanel);
		
		//決済注文一式その1を作成
		JPanel settle1=createSettleAndOcoNewPanel(opf.L_IFO2A_TRADESIGN,opf.L_IFO2A_SIKKO,opf.L_IFO2A_PRICE,null,opf.L_IFO2A_EXPDATE);
		JPanel sDetailPanel1=createDetailPanel("決済注文");
		sDetailPanel1.add(settle1);
		JPanel sBasePanel1=createDetailBasePanel("[OCO1]");
		sBasePanel1.add(sDetailPanel1);
		lineDetailPanel.add(sBasePanel1);
		//決済注文一式その2を作成
		JPanel settle2=createSettleAndOcoNewPanel(opf.L_IFO2B_TRADESIGN,opf.L_IFO2B_SIKKO,opf.L_IFO2B_PRICE,opf.L_IFO2B_TRAIL,opf.L_IFO2A_EXPDATE);
		JPanel sDetailPanel2=createDetailPanel("決済注文");
		sDetailPanel2.add(settle2);
		JPanel sBasePanel2=createDetailBasePanel("[OCO2]");
		sBasePanel2.add(sDetailPanel2);
		lineDetailPanel.add(sBasePanel2);
		
		JPanel basePanel=createBasePanel();
		basePanel.add(lineDetailPanel);
		return basePanel;
	}
	
	/**
	 * OCO注文の場合のダイアログパネルを作成します.
	 * @return
	 */
	private JPanel createOcoPanel()
	{
		//新規注文一式その１を作成
		JPanel newOrder1=createSettleAndOcoNewPanel(opf.L_TRADESIGN,opf.L_OCOA_SIKKO,opf.L_OCOA_PRICE,null,opf.L_EXPDATE);
		JPanel nDetailPanel1=createDetailPanel("新規注文");
		nDetailPanel1.add(newOrder1);
		JPanel nBasePanel1=createDetailBasePanel("[OCO1]");
		nBasePanel1.add(nDetailPanel1);
		JPanel lineDetailPanel=createDetailLinePanel();
		lineDetailPanel.add(nBasePanel1);
		//新規注文一式その２を作成
		JPanel newOrder2=createSettleAndOcoNewPanel(opf.L_OCOB_TRADESIGN,opf.L_OCOB_SIKKO,opf.L_OCOB_PRICE,null,opf.L_EXPDATE);
		JPanel nDetailPanel2=createDetailPanel("新規注文");
		nDetailPanel2.add(newOrder2);
		JPanel nBasePanel2=createDetailBasePanel("[OCO2]");
		nBasePanel2.add(nDetailPanel2);
		lineDetailPanel.add(nBasePanel2);
		
		JPanel basePanel=createBasePanel();
		basePanel.add(lineDetailPanel);
		return basePanel;
	}
}
