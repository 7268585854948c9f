/*
 * Shows a Swing form for adding or editing one row of the divida_ocorrencia table. The row holds a
 * name typed in txtNome and two S/N flags driven by the cbPeticao and cbCertidao checkboxes. The
 * constructor builds the widgets and then calls iniciarCadastro, which registers the table, its
 * key and its internal fields with ModeloCadastro and, when a key is given, loads that row.
 * salvarRegistro validates the input, copies the checkbox states into the flag fields, picks a new
 * id on insert, and runs the generated SQL inside the current transaction. It then either resets
 * the form for another entry or closes it, and closing fires the optional callback.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.io.FileInputStream;

@SuppressWarnings("serial")
public class DividaOcorrenciaCad extends ModeloCadastro {

	/**
	 * Run by fechar so the opener can react to the form closing; when it is null nothing is
	 * notified.
	 */
	private Callback callback;
	/**
	 * Kept here because salvarRegistro runs its own query for the next id and executes the
	 * generated SQL through it.
	 */
	private Acesso acesso;
	/**
	 * Set by iniciarCadastro and reset to insercao by novoRegistro; salvarRegistro uses it to
	 * choose between insert and update SQL and to judge the affected-row count.
	 */
	private ModeloCadastro.TipoOperacao operacao;

	/**
	 * A null valorChavePrimaria opens an empty insert form; otherwise element 0 is the
	 * id_ocorrencia of the row to edit. initComponents must run first, because iniciarCadastro
	 * touches pnlCentro, txtCod and the checkboxes, which are null until then.
	 */
	public DividaOcorrenciaCad(Acesso acesso, String[] valorChavePrimaria) {
		super(acesso);
		this.acesso = acesso;
		initComponents();
		iniciarCadastro(valorChavePrimaria);
	}

	@Override
	protected void eventoF3() {
		// F3 saves and leaves the form open on a fresh record.
		salvarRegistro(true);
	}

	@Override
	protected void eventoF4() {
		// F4 saves and closes the form.
		salvarRegistro(false);
	}

	@Override
	protected void eventoF5() {
		cancelar();
	}

	private void iniciarCadastro(String[] valorChavePrimaria) {
		// The table name and key column set here are what gerarSqlInsercao, gerarSqlAlteracao and
		// preencherCampos later build their SQL from.
		super.setTabela("divida_ocorrencia");

		super.getChavePrimaria().addCampo("id_ocorrencia", java.sql.Types.INTEGER, null);

		// The id and both flags are internal fields, so this class sets their values in code
		// rather than reading them from a widget.
		campoId_ocorrencia   = super.addCampoInterno("id_ocorrencia", java.sql.Types.INTEGER, null);
		campoExcluir_peticao = super.addCampoInterno("excluir_peticao", java.sql.Types.VARCHAR, null);
		campoExcluir_certidao = super.addCampoInterno("excluir_certidao", java.sql.Types.VARCHAR, null);

		// The key is handed to the base class before the record is loaded; novoRegistro clears it
		// again with setValor(null).
		super.setValor(valorChavePrimaria);

		// Adicionar containeres.
		super.addContainer(pnlCentro);

		// The operation is fixed from the key at this point, so a form opened for editing keeps
		// updating the same row until novoRegistro switches it to insertion.
		if (valorChavePrimaria == null) {
			operacao = ModeloCadastro.TipoOperacao.insercao;
		}
		else {
			operacao = ModeloCadastro.TipoOperacao.alteracao;
			// The key is also shown in txtCod, which initComponents makes read-only.
			campoId_ocorrencia.setValor(valorChavePrimaria[0]);
			txtCod.setText(valorChavePrimaria[0]);
			// After the row loads, each flag is read back: only "S" checks its box, any other
			// value clears it, and a null value leaves the box in its initial state.
			super.preencherCampos(true);
			if (campoExcluir_peticao.getValor() != null) {
				cbPeticao.setSelected(campoExcluir_peticao.getValor().toString().equals("S"));
			}
			if (campoExcluir_certidao.getValor() != null) {
				cbCertidao.setSelected(campoExcluir_certidao.getValor().toString().equals("S"));
			}
		}
	}

	private void cancelar() {
		fechar();
	}

	public void salvarRegistro(boolean inserirNovo) {
		if (!permitirSalvar()) {
			return;
		}

		// The name is upper-cased in the field before any SQL is generated, so the stored value is
		// upper case, e.g. "furto" is saved as "FURTO".
		txtNome.setText(txtNome.getText().toUpperCase());

		int registrosAfetados = 0;
		
		// Each checkbox becomes "S" when selected and "N" otherwise, so every save writes both
		// flags and never leaves them null.
		if (cbPeticao.isSelected()) {
			this.campoExcluir_peticao.setValor("S");
		}
		else {
			this.campoExcluir_peticao.setValor("N");
		}
		
		if (cbCertidao.isSelected()) {
			this.campoExcluir_certidao.setValor("S");
		}
		else {
			this.campoExcluir_certidao.setValor("N");
		}

		try {
			switch (operacao) {
				case insercao :
				
					// The new id is the highest existing id plus one; for example, with MAX at 41
					// the row gets 42. It is stored in campoId_ocorrencia before gerarSqlInsercao
					// runs, so the insert includes it.
					String sql_ultimo = "SELECT MAX(ID_OCORRENCIA) AS ULTIMO FROM DIVIDA_OCORRENCIA";
					
					EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
					
					// Moves to the single row the aggregate query returns before reading ULTIMO.
					qry.next();
					
					int ultimo = qry.getInt("ULTIMO");
					
					ultimo++;
					
					campoId_ocorrencia.setValor(ultimo);
					
					// The sql variable declared here is reused by the alteracao case, because all
					// cases of a switch share one block scope.
					String sql = super.gerarSqlInsercao();
					registrosAfetados = acesso.executarUpdate(getTransacao(), sql);

					break;
					
				case alteracao :
					sql = super.gerarSqlAlteracao();
					registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
					break;
			}

			// The affected-row count decides the result. One row commits. An update that touches
			// zero rows raises an error, which the catch below handles. An insert that reports
			// zero still commits. More than one row rolls back and reports an error.
			if (registrosAfetados == 0) {
				if (operacao == ModeloCadastro.TipoOperacao.alteracao) {
					throw new Exception("O registro não foi salvo.", null);
				}
				else if (operacao == ModeloCadastro.TipoOperacao.insercao) {
					getTransacao().commit();
				}
			}
			else if (registrosAfetados == 1) {
				getTransacao().commit();
			}
			else if (registrosAfetados > 1) {
				// Rolled back here before throwing; the catch block then rolls back a second time.
				getTransacao().rollback();
				throw new Exception("Múltiplos registros afetados.");
			}
		} catch (Exception e) {
			// A failing rollback is only printed, so the original error still reaches Util.erro.
			try {
				getTransacao().rollback();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			Util.erro("Falha ao salvar registro.", e);
			// A fresh transaction replaces the rolled-back one so the next save attempt has one to
			// use; returning here keeps the form open with the user's input.
			novaTransacao();
			return;
		}

		// This step runs only when the save succeeded. After an error the form stays open with
		// the user's input and a new transaction.
		if (inserirNovo) {
			novoRegistro();
		}
		else {
			fechar();
		}
	}

	private void novoRegistro() {
		// Switching back to insercao makes the next save compute a new id instead of updating the
		// row just saved; the key, the fields in pnlCentro and the transaction are all reset,
		// because the commit ended the previous transaction.
		operacao = ModeloCadastro.TipoOperacao.insercao;
		super.setValor(null);
		componente.Util.limparCampos(pnlCentro);
		novaTransacao();
		txtNome.requestFocus();
	}

	@Override
	public void fechar() {
		// The base close runs first and the callback after it. The callback fires whenever this
		// method runs, including on cancel and after save-and-close.
		super.fechar();
		if (callback != null) {
			callback.acao();
		}
	}

	/**
	 * The only check is a non-empty name; a blank name such as " " has length 1 and passes.
	 */
	private boolean permitirSalvar() {
		if (txtNome.getText().length() == 0) {
			Util.mensagemAlerta("É necessário digitar um nome!");
			return false;
		}
		
		return true;
	}

	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Moves the cursor to the name field whenever the panel gains focus, for example after the
	 * opener calls requestFocus on it.
	 */
	private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
		txtNome.requestFocus();
	}//GEN-LAST:event_formFocusGained

	/**
	 * Each button calls the matching F-key handler, so clicks and key presses follow the same save
	 * or cancel path.
	 */
	private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
		eventoF3();
	}//GEN-LAST:event_btnSalvarNovoActionPerformed

	private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
		eventoF5();
	}//GEN-LAST:event_btnCancelarActionPerformed

	private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
		eventoF4();
	}//GEN-LAST:event_btnSalvarFecharActionPerformed

	private void txtCodKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodKeyPressed
	}//GEN-LAST:event_txtCodKeyPressed

	private void txtNomeKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNomeKeyPressed

	}//GEN-LAST:event_txtNomeKeyPressed

	FileInputStream arq = null;
	byte[] bs = null;

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private eddydata.sql.CampoValor campoId_ocorrencia;
	private eddydata.sql.CampoValor campoExcluir_peticao;
	private eddydata.sql.CampoValor campoExcluir_certidao;
	private javax.swing.JButton btnCancelar;
	private javax.swing.JButton btnSalvarFechar;
	private javax.swing.JButton btnSalvarNovo;
	private javax.swing.JCheckBox cbCertidao;
	private javax.swing.JCheckBox cbPeticao;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JSeparator jSeparator5;
	private javax.swing.JSeparator jSeparator6;
	private javax.swing.JPanel pnlBaixo;
	private javax.swing.JPanel pnlCentro;
	private javax.swing.JPanel pnlTopo;
	private javax.swing.JTextField txtCod;
	private javax.swing.JTextField txtNome;
	// End of variables declaration//GEN-END:variables

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlTopo = new javax.swing.JPanel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        txtNome = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        txtCod = new javax.swing.JTextField();
        cbPeticao = new javax.swing.JCheckBox();
        cbCertidao = new javax.swing.JCheckBox();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvarFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnSalvarNovo = new javax.swing.JButton();

        // Routes panel focus to formFocusGained so typing starts in the name field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 0, 102));

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(21, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setText("Ocorrencia:");

        txtNome.setFont(new java.awt.Font("Dialog", 0, 11));
        txtNome.setName("ocorrencia");
        txtNome.setPreferredSize(new java.awt.Dimension(114, 21));
        txtNome.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNomeKeyPressed(evt);
            }
        });

        jLabel5.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setText("Cód.:");

        // The code field is display-only; its value comes from the key or from the MAX+1 step on
        // insert.
        txtCod.setEditable(false);
        txtCod.setFont(new java.awt.Font("Dialog", 0, 11));
        txtCod.setName(""); // NOI18N
        txtCod.setPreferredSize(new java.awt.Dimension(114, 21));
        txtCod.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCodKeyPressed(evt);
            }
        });

        cbPeticao.setBackground(new java.awt.Color(255, 255, 255));
        cbPeticao.setFont(new java.awt.Font("Dialog", 0, 11));
        cbPeticao.setText("Excluir protocolo");

        cbCertidao.setBackground(new java.awt.Color(255, 255, 255));
        cbCertidao.setFont(new java.awt.Font("Dialog", 0, 11));
        cbCertidao.setText("Excluir certidão");

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel5)
                        .add(2, 2, 2))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(36, 36, 36)
                        .add(jLabel4)
                        .add(4, 4, 4)))
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(txtNome, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtCod, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(cbPeticao)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(cbCertidao)))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCod, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(cbPeticao)
                    .add(cbCertidao))
                .addContainerGap())
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 0, 102));

        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarNovo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(41, Short.MAX_VALUE))
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnSalvarNovo)
                    .add(btnCancelar))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents
}
