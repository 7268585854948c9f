/*
 * Builds bank payment slips (boletos) for a list of installments and either previews them or sends
 * them to the printer. emitir first reads the boleto bank account, the interest and fine settings
 * and the organ's address. It then picks a Banco implementation from the bank number and sets
 * sql_pessoa and sql_imovel. For each Parcela it queries the payer's name and address, fills a
 * BoletoBean and adds it to one Relatorio, advancing the progress dialog. When any bank has Pix
 * billing, gerarQrCode turns the installment's stored QR_CODE text into an image placed on the
 * boleto.
 */
package pelvimex.relatorios;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import componente.Util;

import comum.UtilTributario;

import pelvimex.Global;
import pelvimex.Parcela;

import eddydata.boleto.Banco;
import eddydata.boleto.BancoBrasil;
import eddydata.boleto.BancoReal;
import eddydata.boleto.Bancoob;
import eddydata.boleto.BoletoBean;
import eddydata.boleto.Bradesco;
import eddydata.boleto.CaixaEconomicaNovo;
import eddydata.boleto.Hsbc;
import eddydata.boleto.Itau;
import eddydata.boleto.NossaCaixa;
import eddydata.boleto.Relatorio;
import eddydata.boleto.SantanderBanespa;
import eddydata.modelo.janela.DlgProgresso;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptBoleto {

    private final Connection c;
    private final List<Parcela> parcelas;
    /**
     * Shown and driven by emitir: its maximum is the installment count and it advances by one per
     * installment.
     */
    private final DlgProgresso dlg;
    /**
     * When null, the instructions use a fixed debt text plus the bank's CORPO_BOLETO; otherwise
     * this text replaces both.
     */
    private final String descricao;
    /**
     * Printed on every boleto; a value of 0 drops the parcelamento filter from the payer query and
     * changes the documento when Global.febraban is 176.
     */
    private final int id_parcelamento;
    /**
     * Column that supplies the payer's ID_PESSOA; it is assigned in emitir before the
     * per-installment query splices it in.
     */
    private String sql_pessoa;
    
    /**
     * Column that supplies the ID_IMOVEL used for the payer's address; like sql_pessoa it only
     * holds a value after emitir has chosen it.
     */
    private String sql_imovel = null;

    public RptBoleto(Connection c, List<Parcela> parcelas, DlgProgresso dlg, String descricao, int id_parcelamento) {
        this.c = c;
        this.parcelas = parcelas;
        this.dlg = dlg;
        this.descricao = descricao;
        this.id_parcelamento = id_parcelamento;
    }

    
    /**
     * Either every installment becomes a boleto or none is shown: a missing payer throws before
     * the report is displayed or printed.
     */
    public void emitir(boolean visualizar) throws SQLException, JRException {
        String endereco_o = "";

        String sql = "select NUMERO, AGENCIA, DV_AGENCIA, CONTA, DV_CONTA, CORPO_BOLETO,"
                + "BOLETO_LOCAL_PAGTO_1, BOLETO_LOCAL_PAGTO_2, BOLETO_CARTEIRA, BOLETO_ESPECIE_DOCUMENTO, NUMERO_CONVENIO "
                + "from BANCO where ID_BANCO = " + Global.getIdBancoBoleto(c);
        // The ID of the boleto bank account comes from Global; with no matching row the user gets
        // an alert and nothing is produced.
        ResultSet rs = c.createStatement().executeQuery(sql);
        if (rs.next()) {
            String agencia = rs.getString("AGENCIA");
            
            // A null agency or one longer than four characters stops emission with an alert,
            // before any progress dialog or report is created.
            if (agencia != null && agencia.length() <= 4) {
                String dvagencia = Util.extrairStr(rs.getString("DV_AGENCIA"));
                String contacorrente = rs.getString("CONTA");
                String dvcontacorrente = Util.extrairStr(rs.getString("DV_CONTA"));
                String numero = rs.getString("NUMERO");
                String corpo_boleto = "Nº DO PARCELAMENTO: " + id_parcelamento + "\n";
                if (descricao == null) {
                    // For example, id_parcelamento 5 with a null descricao gives "Nº DO
                    // PARCELAMENTO: 5", then the debt line, then the bank's CORPO_BOLETO, each on
                    // its own line, so each becomes a separate instruction later.
                    corpo_boleto = corpo_boleto + "FINALIDADE: DÍVIDA ATIVA\n" + Util.extrairStr(rs.getString("CORPO_BOLETO"));
                } else {
                    corpo_boleto = corpo_boleto + descricao;
                }

                String local_pagto1 = rs.getString("BOLETO_LOCAL_PAGTO_1");
                String local_pagto2 = rs.getString("BOLETO_LOCAL_PAGTO_2");
                String carteira = rs.getString("BOLETO_CARTEIRA");
                String especie_documento = rs.getString("BOLETO_ESPECIE_DOCUMENTO");
                String numero_convenio = rs.getString("NUMERO_CONVENIO");

                rs.getStatement().close();

                sql = "select tpJurosMultasBoleto, multaBoleto, jurosBoleto from DIVIDA_CONFIGURACAO";

                rs = c.createStatement().executeQuery(sql);
                // These defaults apply when DIVIDA_CONFIGURACAO has no row: percentual mode with
                // zero rates, so no juros or multa lines are printed.
                boolean percentual = true;
                double multaBoleto = 0;
                double jurosBoleto = 0;
                if (rs.next()) {
                    // A type of 0 means the configured rates are percentages; any other value
                    // means they are turned into real amounts per installment.
                    percentual = rs.getInt(1) == 0;
                    multaBoleto = rs.getDouble(2);
                    jurosBoleto = rs.getDouble(3);
                }
                rs.getStatement().close();

                sql = " SELECT CO.NOME, CO.BRASAO, C.NOME AS CIDADE,  CO.ENDERECO, CO.BAIRRO FROM CONTABIL_ORGAO CO "
                        + " INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE "
                        + " WHERE CO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                rs = c.createStatement().executeQuery(sql);
                if (rs.next()) {
                    // endereco_o stays empty if the organ is not found.
                    endereco_o = rs.getString(4) + " - " + rs.getString(5);
                }
                rs.getStatement().close();

                Banco banco = null;
                // NUMERO must parse as an integer, so "001" becomes 1 and picks BancoBrasil; a
                // null or non-numeric value throws before any boleto is built.
                switch (new Integer(numero)) {
                    case 1:
                        banco = new BancoBrasil();
                        break;
                    case 33:
                        banco = new SantanderBanespa();
                        break;
                    case 104:
                        banco = new CaixaEconomicaNovo();
                        break;
                    case 151:
                        banco = new NossaCaixa();
                        // The NossaCaixa account must have at least two characters once spaces are
                        // removed; for example, "123456" becomes "12 3456".
                        contacorrente = contacorrente.replaceAll(" ", "");
                        contacorrente = contacorrente.substring(0, 2) + " " + contacorrente.substring(2);
                        break;
                    case 237:
                        banco = new Bradesco();
                        break;
                    case 341:
                        banco = new Itau();
                        break;
                    case 356:
                        banco = new BancoReal();
                        break;
                    case 399:
                        banco = new Hsbc();
                        break;
                    case 756:
                        banco = new Bancoob();
                        break;
                    default:
                        break;
                }

                if (banco == null) {
                    throw new IllegalArgumentException("O banco " + numero + " não possui suporte a boletos.");
                }

                // The requerente of the parcelamento pays unless Global.devedor_boleto forces the
                // debtor. For the debtor, Global.endereco_boleto 0 takes the debt's property
                // address and any other value takes its billing property.
                if (UtilTributario.isRequerente(id_parcelamento, c) && !Global.devedor_boleto) {
                    sql_pessoa = "DP.ID_REQUERENTE";
                    sql_imovel = "DP.ID_IMOVEL_REQUERENTE";
                } else {
                    sql_pessoa = "D.ID_PESSOA";
                    if (Global.endereco_boleto == 0) {
                        sql_imovel = "D.ID_IMOVEL";
                    } else {
                        sql_imovel = "D.ID_IMOVEL_COBRANCA";
                    }
                }

                dlg.setVisible(true);
                dlg.setIndeterminado(false);
                // The maximum equals the installment count, so the per-installment increment
                // reaches exactly 100% at the end of the loop.
                dlg.setMaxProgress(parcelas.size());
                dlg.getLabel().setText("Montando boletos...");

                Relatorio relatorio = new Relatorio(banco, 1);

                for (Parcela p : parcelas) {
                    dlg.setProgress(dlg.getProgress() + 1);

                     // DISTINCT collapses duplicate rows from the parcelamento joins. Only the
                     // first row is read, so a payer with several matching rows still yields one
                     // boleto.
                     sql = "select DISTINCT P.CPF_CNPJ, P.NOME, coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL as ENDERECO,\n"
                             + "I.CEP, coalesce(AB.NOME || ' ', '') || B.NOME as BAIRRO, C.UF as ESTADO, C.NOME as CIDADE\n"
                             + "FROM DIVIDA D\n"
                             + "LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON D.ID_DIVIDA = DDP.ID_DIVIDA\n"
                             + "LEFT JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO\n"
                             + "INNER JOIN PESSOA P ON P.ID_PESSOA = " + sql_pessoa + "\n"
                             + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = " + sql_imovel +"\n"
                             + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                             + "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
                             + "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                             + "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE\n"
                             + "LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA\n"
                             + "LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA\n"
                             + "WHERE P.ID_PESSOA = " + p.getId_pessoa() + "\n"
                             + "AND D.INSCRICAO =" + Util.quotarStr(p.getInscricao()) + "\n"
                             // a boleto jurídico (parcelamento 0) is a recibo of the inscrição's dívidas
                             + (id_parcelamento == 0 ? "" : "AND DP.ID_PARCELAMENTO = " + id_parcelamento);
                    
                    // No row for an installment aborts the whole run with "Pessoa não
                    // encontrada.", discarding the boletos built so far.
                    rs = c.createStatement().executeQuery(sql);

                    if (rs.next()) {
                        String cliente_nome = rs.getString("NOME");
                        String endereco = rs.getString("ENDERECO");
                        String cep = rs.getString("CEP");
                        String bairro = rs.getString("BAIRRO");
                        String cidade = rs.getString("CIDADE");
                        String estado = rs.getString("ESTADO");
                        String cpf_cnpj = rs.getString("CPF_CNPJ");

                        rs.getStatement().close();

                        BoletoBean boleto = new BoletoBean();
                        boleto.setAgencia(agencia);
                        boleto.setDvAgencia(dvagencia.trim());
                        boleto.setContaCorrente(contacorrente);
                        boleto.setDvContaCorrente(dvcontacorrente);
                        // The currency code 9 is the real in the boleto standard.
                        boleto.setMoeda("9");
                        // conta 202001 / agência 0053 usa um cedente fixo
                        if (contacorrente.equals("202001") && agencia.equals("0053")) {
                            boleto.setCedente("INSTITUTO EXEMPLO - IEX");
                        } else {
                            boleto.setCedente(Global.entidade + " " + Global.cnpj);
                        }
                        boleto.setEndereco(endereco_o);
                        boleto.setNumConvenio(numero_convenio);
                        boleto.setCarteira(carteira);
                        boleto.setLocalPagamento(local_pagto1);
                        boleto.setLocalPagamento2(local_pagto2);
                        // Built line by line with a trailing newline on each part, so that after
                        // the split each charge line becomes its own instruction.
                        String jurosMultas = "";
                        if (!percentual) { // juros e multa com os valores em R$
                            // Per-day interest spreads the monthly rate over 30 days, with 0.005
                            // added before truncating to two places. For example, rate 1 and total
                            // 300.00 give 0.01 × 10 = 0.10, plus 0.005 = 0.105, truncated to 0.10.
                            double vlJuros = Util.truncarValor(((jurosBoleto) / 100 * ((p.getVl_total()) / 30)) + 0.005, 2);
                            if (vlJuros != 0){
                                jurosMultas = "Juros (valor por dia de atraso): R$" + Util.parseSqlToBrFloat(vlJuros) + " após o vencimento\n";
                            }    
                           
                            // For example, a fine of 2 on 150.00 gives 3.00, plus 0.005 = 3.005,
                            // truncated to 3.00; a zero result adds no line.
                            double vlMulta = Util.truncarValor((((multaBoleto) / 100) * p.getVl_total()) + 0.005, 2);
                            if (vlMulta != 0){
                                jurosMultas = jurosMultas + "Multa de R$" + Util.parseSqlToBrFloat(vlMulta) + " após o vencimento\n";
                            }    
                            

                        } else { // juros e multa em percentual
                            // Percent mode prints the configured rates as they are, and only the
                            // non-zero ones.
                            if (jurosBoleto != 0) {
                                jurosMultas = "Juros (por dia de atraso): " + Util.parseSqlToBrFloat(jurosBoleto) + "% após o vencimento\n";
                            }
                            if (multaBoleto != 0) {
                                jurosMultas = jurosMultas + "Multa de " + Util.parseSqlToBrFloat(multaBoleto) + "% após o vencimento\n";
                            }
                        }
                        // If both charge lines exist, indices 1 and 2 hold juros and multa and the
                        // corpo lines start at index 3; with neither, index 1 is the parcelamento
                        // number.
                        String corpo_boleto_impresso = "\n" + jurosMultas + corpo_boleto;
                        // The split drops index 0 on purpose: the leading "\n" makes index 0 an
                        // empty string, so instructions start at index 1 with the juros and multa
                        // lines, when set, followed by the corpo lines.
                        String[] instrucoes = corpo_boleto_impresso.split("\n");
                        // Indices 1 to 4 map to instructions 1 to 4; lines after index 5 never
                        // reach the boleto.
                        for (int i = 1; i < instrucoes.length; i++) {
                            if (i == 1) {
                                boleto.setInstrucao1(instrucoes[i]);
                                continue;
                            }
                            if (i == 2) {
                                boleto.setInstrucao2(instrucoes[i]);
                                continue;
                            }
                            if (i == 3) {
                                boleto.setInstrucao3(instrucoes[i]);
                                continue;
                            }
                            if (i == 4) {
                                boleto.setInstrucao4(instrucoes[i]);
                                continue;
                            }

                            if (i == 5) {
                                boleto.setInstrucao4(instrucoes[i]);
                            }
                        }
                        boleto.setEspecieDocumento(especie_documento);
                        // The document and processing dates are today, while the due date comes
                        // from the installment.
                        boleto.setDataDocumento(Util.parseSqlToBrDate(new Date()));
                        boleto.setDataProcessamento(Util.parseSqlToBrDate(new Date()));
                        boleto.setDataVencimento(Util.parseSqlToBrDate(p.getVencimento()));

                        Long nossonumero = p.getNosso_numero();
                        int tamanho;
                        // The nosso número width depends on the bank: Caixa 15, HSBC 13, Banco do
                        // Brasil 10, Bradesco 11 and every other bank 7.
                        if (banco instanceof CaixaEconomicaNovo) {
                            tamanho = 15;
                        } else if (banco instanceof Hsbc) {
                            tamanho = 13;
                        } else if (banco instanceof BancoBrasil) {
                            tamanho = 10;
                        } else if (banco instanceof Bradesco) {
                            tamanho = 11;
                        } else {
                            tamanho = 7;
                        }

                        boleto.setNossoNumero(nossonumero + "", tamanho);
                        boleto.setNomeSacado(cliente_nome);
                        boleto.setEnderecoSacado(endereco);
                        boleto.setBairroSacado(bairro);
                        boleto.setCidadeSacado(cidade);
                        boleto.setUfSacado(estado);
                        boleto.setCepSacado(cep);
                        boleto.setCpfSacado(cpf_cnpj);
                        boleto.setAcrescimo(0);
                        // With febraban 176, parcelamento 12 and parcela 2 give "12-2"; otherwise
                        // inscrição "123", parcela 2 of 5 gives "123-2/5".
                        if (Global.febraban == 176) {
                            boleto.setDocumento(Integer.toString(id_parcelamento) + "-" + p.getParcela());
                        } else {
                            boleto.setDocumento(p.getInscricao() + "-" + p.getParcela() + "/" + p.getNumero_parcela());
                        }
                        // A single-installment agreement shows "ÚNICA" instead of "1/1".
                        boleto.setParcela((p.getNumero_parcela() == 1) ? "ÚNICA" : p.getParcela() + "/" + p.getNumero_parcela());
                        boleto.setValorBoleto(p.getVl_total());

                        // QR code do Pix, quando algum banco faz cobrança via Pix
                        String pix = "SELECT * from banco where cobranca_pix = true";
                        // Runs once per installment. It only checks whether any bank has Pix
                        // billing, and gates the QR lookup.
                        ResultSet rsPix = c.createStatement().executeQuery(pix);
                        if (rsPix.next()) {
                            // The QR text is matched by the installment's nosso número. With no
                            // row or a null QR_CODE the boleto has no QR image.
                            String sql_qr_code = "SELECT QR_CODE FROM DIVIDA_PARCELAMENTO_ITEM WHERE NOSSO_NUMERO = " + p.getNosso_numero();
                            ResultSet rs3 = c.createStatement().executeQuery(sql_qr_code);
                            if (rs3.next() && rs3.getString(1) != null) {
                                boleto.setQrCode(gerarQrCode(rs3.getString(1)));
                            }
                            rs3.getStatement().close();
                        }                                
                        rsPix.getStatement().close();
                        
                        relatorio.addBoleto(boleto);
                    } else {
                        throw new IllegalArgumentException("Pessoa não encontrada.");
                    }
                }

                if (visualizar) {
                    // Passing false as the second argument keeps the application running when the
                    // viewer window is closed.
                    JasperViewer jv = new JasperViewer(relatorio.getJasperPrint(), false);
                    jv.setVisible(true);
                } else {
                    // Passing false skips the print dialog and prints all boletos as one job.
                    JasperPrintManager.printReport(relatorio.getJasperPrint(), false);
                }
            } else{
                // This alert path closes no statement and produces no boletos.
                Util.mensagemAlerta("Verifique no cadastro de banco a agência deve conter 4 digitos");
            }
        } else {
            Util.mensagemAlerta("Não foi definido uma conta para a utilização de boletos!");
            rs.getStatement().close();
        }
    }

    // Gera a imagem do QR code do Pix
    public static Image gerarQrCode(String codigo) {
        // Only allocated; the image goes back as an AWT Image.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        try {
            // Requests a 250 by 250 matrix, so width and height match and the width alone sizes
            // both axes below.
            BitMatrix byteMatrix = qrCodeWriter.encode(codigo, BarcodeFormat.QR_CODE, 250, 250);

            // Make the BufferedImage that are to hold the QRCode
            int CrunchifyWidth = byteMatrix.getWidth();
            // RGB with no alpha; the white fill that follows gives the light background around the
            // dark modules.
            BufferedImage image = new BufferedImage(CrunchifyWidth, CrunchifyWidth, BufferedImage.TYPE_INT_RGB);
            image.createGraphics();
            Graphics2D graphics = (Graphics2D) image.getGraphics();
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, CrunchifyWidth, CrunchifyWidth);
            graphics.setColor(Color.BLACK);

            // Paint the image using the BitMatrix
            for (int i = 0; i < CrunchifyWidth; i++) {
                for (int j = 0; j < CrunchifyWidth; j++) {
                    if (byteMatrix.get(i, j)) {
                        graphics.fillRect(i, j, 1, 1);
                    }
                }
            }
            // Wrapping in ImageIcon yields an Image that is already loaded, ready for setQrCode.
            return new ImageIcon(image).getImage();

        } catch (WriterException ex) {
            // An encoding failure is printed and null is returned, which leaves the boleto's QR
            // code set to null.
            System.out.println(ex);
            return null;
        }
    }

}
