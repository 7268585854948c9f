-- ==================================================================
-- Estrutura do banco da Divida Ativa (PELVIMEX2), PostgreSQL.
-- Idempotente: executado a cada login como um unico comando.
-- Tabelas em ordem alfabetica; depois sequencias avulsas e funcoes.
-- ==================================================================

-- ------------------------------------------------------------------
-- abreviatura
-- ------------------------------------------------------------------
create table if not exists abreviatura (
    id_abreviatura integer not null,
    nome varchar,
    primary key (id_abreviatura)
);

-- ------------------------------------------------------------------
-- acesso_firebird
-- ------------------------------------------------------------------
create table if not exists acesso_firebird (
    caminho varchar,
    host varchar,
    porta varchar,
    senha varchar,
    tipo varchar,
    usuario varchar
);

-- ------------------------------------------------------------------
-- acesso_postgres
-- ------------------------------------------------------------------
create table if not exists acesso_postgres (
    host varchar,
    nome_bd varchar,
    porta varchar,
    senha varchar,
    usuario varchar
);

-- ------------------------------------------------------------------
-- agua
-- ------------------------------------------------------------------
create table if not exists agua (
    cod_agua integer,
    cod_bairro varchar,
    cod_compromissario varchar,
    cod_corte varchar,
    cod_endereco varchar,
    cod_habitante varchar,
    cod_rua varchar,
    hidrometro varchar
);

-- ------------------------------------------------------------------
-- anexo
-- ------------------------------------------------------------------
create sequence if not exists anexo_id_arquivo;
create table if not exists anexo (
    arquivo varchar,
    data date,
    identificacao integer,
    id_arquivo integer default nextval('anexo_id_arquivo'),
    id_exercicio integer,
    nome_arquivo varchar,
    sistema varchar,
    usuario varchar
);

-- ------------------------------------------------------------------
-- bairro
-- ------------------------------------------------------------------
create table if not exists bairro (
    id_bairro integer not null,
    cod_bairro varchar,
    id_abreviatura integer,
    id_cidade integer,
    nome varchar,
    primary key (id_bairro)
);

-- ------------------------------------------------------------------
-- bairro_logradouro
-- ------------------------------------------------------------------
create table if not exists bairro_logradouro (
    id_logradouro integer not null,
    id_bairro integer,
    id_bairrologradouro integer,
    id_cidade integer,
    cep varchar,
    primary key (id_logradouro)
);

-- ------------------------------------------------------------------
-- baixa_baixas
-- ------------------------------------------------------------------
create table if not exists baixa_baixas (
    dt_baixa date,
    dt_deposito date,
    dt_movimento date,
    id_baixa integer,
    lote integer,
    vl_deposito numeric(15,2)
);

-- ------------------------------------------------------------------
-- banco
-- ------------------------------------------------------------------
create table if not exists banco (
    id_banco integer not null,
    agencia integer,
    boleto_carteira varchar,
    boleto_especie_documento varchar,
    boleto_local_pagto_1 varchar,
    boleto_local_pagto_2 varchar,
    cobranca_pix boolean,
    cod_compensacao varchar,
    conta varchar,
    corpo_boleto varchar,
    dv_agencia varchar,
    dv_conta varchar,
    nome varchar,
    numero integer,
    numero_convenio integer,
    remessa integer,
    chave_pix varchar,
    primary key (id_banco)
);

-- ------------------------------------------------------------------
-- calendario_vcto
-- ------------------------------------------------------------------
create table if not exists calendario_vcto (
    ano integer,
    cod_calendario varchar
);

-- ------------------------------------------------------------------
-- cemiterio_cobranca
-- ------------------------------------------------------------------
create table if not exists cemiterio_cobranca (
    id_pessoa integer
);

-- ------------------------------------------------------------------
-- cemiterio_movimento_parcela
-- ------------------------------------------------------------------
create table if not exists cemiterio_movimento_parcela (
    divida integer,
    dt_vencimento date
);

-- ------------------------------------------------------------------
-- cemiterio_pessoa
-- ------------------------------------------------------------------
create table if not exists cemiterio_pessoa (
    pessoa_id_pessoa integer
);

-- ------------------------------------------------------------------
-- cidade
-- ------------------------------------------------------------------
create table if not exists cidade (
    id_cidade integer not null,
    nome varchar,
    uf varchar,
    primary key (id_cidade)
);

-- ------------------------------------------------------------------
-- contabil_orgao
-- ------------------------------------------------------------------
create table if not exists contabil_orgao (
    id_orgao varchar(20) not null,
    assinatura varchar,
    bairro varchar,
    brasao varchar,
    cep integer,
    cnpj varchar,
    controle_automatico integer,
    cpf_chefe varchar,
    email varchar,
    endereco varchar,
    exercicio_fechado_divida integer,
    febraban_observacao varchar,
    id_cidade integer,
    logotipo varchar,
    nome varchar,
    numero_certidao integer,
    prefeito varchar,
    rg_chefe varchar,
    site varchar,
    telefone varchar,
    tipo_juros integer,
    usa_cartao_cidadao integer,
    usa_itbi integer,
    usa_num_cert_geral integer,
    primary key (id_orgao)
);

-- ------------------------------------------------------------------
-- dias_uteis
-- ------------------------------------------------------------------
create table if not exists dias_uteis (
    data date,
    descricao varchar,
    id integer,
    id_exercicio integer
);

-- ------------------------------------------------------------------
-- divida
-- ------------------------------------------------------------------
create table if not exists divida (
    id_divida integer not null,
    cad_complementar varchar,
    cancelado_divida integer default 0,
    coddivida varchar,
    cod_divida varchar,
    corpo_boleto varchar,
    divida_carta integer,
    divida_carta_vencimento varchar,
    divida_protestada integer,
    dtcancelamento varchar,
    dtcorrecao varchar,
    dtdivida varchar,
    dtlivro varchar,
    dtnaoexecutar varchar,
    dtprescricao varchar,
    dtquitacao varchar,
    dt_cancelamento date,
    dt_correcao date,
    dt_divida date,
    dt_livro date,
    dt_nao_executar date,
    dt_prescricao date,
    dt_quitacao date,
    exigibilidade_suspensa boolean DEFAULT false,
    fundamento varchar,
    iddivida integer,
    iddividaparente integer,
    idexercicio integer,
    idpessoa integer,
    idtipo integer,
    id_cadastro integer,
    id_divida_fase_tramitacao integer,
    id_divida_parente integer,
    id_divida_situacao_ocorrencia integer,
    id_exercicio integer,
    id_imovel integer,
    id_imovel_cobranca integer,
    id_iss integer,
    id_pessoa integer,
    id_peticao integer,
    id_requerente integer,
    id_tipo integer,
    inscricao varchar,
    livro integer,
    motivocanc varchar,
    motivo_canc varchar,
    motivo_nao_executar varchar,
    natureza varchar,
    numero_protocolo varchar,
    n_calcular integer,
    obs varchar,
    obsnaoexecutar varchar,
    pagina integer,
    parcelado integer default 0,
    processo_administrativo varchar,
    protestada boolean,
    qtdparcelas integer,
    qtd_parcelas integer,
    quitado integer,
    status integer default 0,
    status_execucao integer,
    vltotal varchar,
    vl_deligencia numeric(15,2),
    vl_taxa_postal numeric(15,2),
    vl_total numeric(15,2),
    vl_ufesp numeric(15,2),
    id_motivo_canc integer,
    primary key (id_divida)
);

-- ------------------------------------------------------------------
-- divida_anistia
-- ------------------------------------------------------------------
create table if not exists divida_anistia (
    id_anistia integer not null,
    descricao varchar,
    dt_desativacao date,
    forma_pagamento_final numeric(15,2),
    is_porcentagem integer,
    observacao varchar,
    reducao_correcao numeric(15,2),
    reducao_juros numeric(15,2),
    reducao_multa numeric(15,2),
    primary key (id_anistia)
);

-- ------------------------------------------------------------------
-- divida_anistia_item
-- ------------------------------------------------------------------
create table if not exists divida_anistia_item (
    id_anistia_item integer not null,
    desc_correcao_porc double precision,
    desc_honorario_porc integer,
    desc_juros_porc double precision,
    desc_multa_porc double precision,
    dt_final date,
    dt_inicial date,
    id_anistia integer,
    is_percentual integer,
    parcela_final integer,
    parcela_inicial integer,
    porc_parc double precision,
    valor_final numeric(15,2),
    valor_inicial numeric(15,2),
    primary key (id_anistia_item)
);

-- ------------------------------------------------------------------
-- divida_carta
-- ------------------------------------------------------------------
create table if not exists divida_carta (
    id_divida_carta integer not null,
    arquivo bytea,
    data_hora_envio timestamp,
    data_hora_recebimento timestamp,
    execucao_protocolo varchar,
    id_divida integer,
    id_usuario integer,
    observacao varchar,
    tp_entrega varchar,
    primary key (id_divida_carta)
);

-- ------------------------------------------------------------------
-- divida_certidao
-- ------------------------------------------------------------------
create sequence if not exists sq_divida_certidao;
create table if not exists divida_certidao (
    id_certidao integer default nextval('sq_divida_certidao') not null,
    dt_certidao date,
    id_divida integer,
    id_parcelamento integer,
    id_pessoa integer,
    id_peticao integer,
    qtd_parcelas integer,
    vl_correcao numeric(15,2),
    vl_juros numeric(15,2),
    vl_multa numeric(15,2),
    vl_principal numeric(15,2),
    vl_total numeric(15,2),
    primary key (id_certidao)
);

-- ------------------------------------------------------------------
-- divida_certidao_item
-- ------------------------------------------------------------------
create sequence if not exists sq_divida_certidao_item;
create table if not exists divida_certidao_item (
    id_certidao_item integer default nextval('sq_divida_certidao_item') not null,
    dt_vencimento date,
    id_certidao integer,
    id_peticao integer,
    parcela integer,
    vl_correcao numeric(15,2),
    vl_juros numeric(15,2),
    vl_multa numeric(15,2),
    vl_principal numeric(15,2),
    primary key (id_certidao_item)
);

-- ------------------------------------------------------------------
-- divida_configuracao
-- ------------------------------------------------------------------
create table if not exists divida_configuracao (
    agrupar_boleto integer,
    alterar_parcelamento varchar,
    assinatura_advogado varchar,
    assinatura_carta varchar,
    assinatura_chefe varchar,
    assinatura_procurador2 varchar,
    bloquear_febraban integer,
    boleto_unico integer,
    brasao_estado varchar,
    calculo_automatico_divida varchar,
    calculo_tj integer,
    calculo_valor_adicional integer,
    cancelamento_anistia varchar,
    carne3vias integer,
    chefe varchar,
    cobrar_taxa_separado integer,
    codigo_protesto varchar,
    compromissario_importacao integer,
    correcao_com_multa_juros integer,
    correcao_forum integer,
    cpf_cnpj_obrigatorio integer,
    data_maxima_parcelamento date,
    devedor_boleto varchar,
    dias_atraso integer,
    dias_atraso_agrupado integer,
    dias_parcelamento_calc_divida integer,
    dt_instalacao date,
    endereco_boleto integer,
    execucao_inicial varchar,
    febraban integer,
    febraban_dividasresumidas integer,
    foro_tjsp varchar,
    id_banco_boleto integer,
    id_forum integer,
    id_orgao varchar(20),
    importacao_periodo integer,
    imprimir_pagos varchar,
    inscricao_cadastral_importacao integer,
    isbaixadividaparcelaantiga integer,
    is_data_maxima_parcelamento integer,
    is_valor_minimo integer,
    is_valor_minimo_parcelamento integer,
    jurosboleto double precision,
    limite_parcelas integer,
    limite_parcelas_anistia integer,
    local_pagto_carne varchar,
    mascara_inscricao varchar,
    mensagem_juros_multa double precision,
    modelo_certidao varchar,
    modelo_extrato varchar,
    multaboleto double precision,
    numero_certidao integer,
    num_oab integer,
    num_oab2 integer,
    parcela_adicional integer,
    porcentagem_valor_adicional double precision,
    porcentagem_valor_honorario double precision,
    procurador varchar,
    procurador2 varchar,
    responsavel_importacao integer,
    senha_protesto varchar,
    sequencia_arquivo integer,
    setor varchar,
    taxas_importacao_pelvimex integer,
    taxa_primeira_parcela integer,
    texto_certidao_negativa varchar,
    texto_certidao_positiva varchar,
    texto_cert_positiva_negativa varchar,
    titulo_chefe varchar,
    titulo_procurador varchar,
    titulo_procurador2 varchar,
    tpjurosmultasboleto double precision,
    tp_cobranca integer,
    transferir_divida varchar,
    txt_valor_adicional varchar,
    ufesp varchar,
    url_tjsp varchar,
    usuario_protesto varchar,
    utilizar_boleto varchar,
    valor_minimo_parcelamento numeric(15,2),
    valor_minimo_parcelamento_anistia numeric(15,2),
    valor_minimo_pf numeric(15,2),
    valor_minimo_pj numeric(15,2),
    vencimento_parc integer,
    verifica_protesto varchar
);

-- ------------------------------------------------------------------
-- divida_credito_debito
-- ------------------------------------------------------------------
create table if not exists divida_credito_debito (
    id_credito_debito integer not null,
    dt_movimento date,
    id_motivo integer,
    id_pessoa integer,
    obs_credito varchar,
    tipo_movimento integer,
    valor numeric(15,2),
    primary key (id_credito_debito)
);

-- ------------------------------------------------------------------
-- divida_custasproc
-- ------------------------------------------------------------------
create table if not exists divida_custasproc (
    id_custas integer,
    nome varchar,
    valor numeric(15,2)
);

-- ------------------------------------------------------------------
-- divida_custasproc_movimento
-- ------------------------------------------------------------------
create table if not exists divida_custasproc_movimento (
    id_custas integer,
    id_peticao integer
);

-- ------------------------------------------------------------------
-- divida_demostracao_divida
-- ------------------------------------------------------------------
create table if not exists divida_demostracao_divida (
    e_tributario integer,
    id_exercicio integer,
    vl_cancelado numeric(15,2),
    vl_correcao numeric(15,2),
    vl_juros numeric(15,2),
    vl_multa numeric(15,2),
    vl_pago numeric(15,2),
    vl_principal numeric(15,2)
);

-- ------------------------------------------------------------------
-- divida_desconto
-- ------------------------------------------------------------------
create table if not exists divida_desconto (
    id_desconto integer not null,
    desc_correcao numeric(15,2),
    desc_juros double precision,
    desc_multa double precision,
    desc_principal numeric(15,2),
    desc_total numeric(15,2),
    is_porcentagem integer,
    primary key (id_desconto)
);

-- ------------------------------------------------------------------
-- divida_divida_anistia_item
-- ------------------------------------------------------------------
create table if not exists divida_divida_anistia_item (
    dt_inicio date,
    id_anistia_item integer,
    id_divida integer,
    id_parcelamento integer,
    id_pessoa integer,
    vl_correcao_desc numeric(15,2),
    vl_juros_desc numeric(15,2),
    vl_multa_desc numeric(15,2)
);

-- ------------------------------------------------------------------
-- divida_divida_item_parcelamento
-- ------------------------------------------------------------------
create table if not exists divida_divida_item_parcelamento (
    div_seq integer,
    dt_inicio date,
    id_divida integer,
    id_divida_item integer,
    id_parcelamento integer,
    id_pessoa integer
);

-- ------------------------------------------------------------------
-- divida_divida_parcelamento
-- ------------------------------------------------------------------
create table if not exists divida_divida_parcelamento (
    dt_inicio date,
    dt_termino date,
    id_divida integer,
    id_divida_item integer,
    id_iss integer,
    id_movimento integer,
    id_parcelamento integer,
    id_parcelamento_item double precision,
    id_pessoa integer,
    tp_movimento integer,
    valor numeric(15,2)
);

-- ------------------------------------------------------------------
-- divida_divida_parcelamento_item
-- ------------------------------------------------------------------
create table if not exists divida_divida_parcelamento_item (
    id_divida integer,
    id_parcelamento_item double precision,
    vl_correcao numeric(15,2),
    vl_correcao_desc numeric(15,2),
    vl_juros numeric(15,2),
    vl_juros_desc numeric(15,2),
    vl_multa numeric(15,2),
    vl_multa_desc numeric(15,2),
    vl_principal numeric(15,2),
    vl_total numeric(15,2)
);

-- ------------------------------------------------------------------
-- divida_divida_peticao
-- ------------------------------------------------------------------
create table if not exists divida_divida_peticao (
    dt_final date,
    dt_inicial date,
    id_divida integer,
    id_peticao integer
);

-- ------------------------------------------------------------------
-- divida_endereco
-- ------------------------------------------------------------------
create table if not exists divida_endereco (
    cep integer,
    cep_c varchar,
    complemento varchar,
    complemento_c varchar,
    id_bairro integer,
    id_bairro_c integer,
    id_cidade integer,
    id_cidade_c integer,
    id_divida_tipo integer,
    id_logradouro integer,
    id_logradouro_c integer,
    id_pessoa integer,
    inscricao varchar,
    lote integer,
    numero integer,
    numero_c integer,
    quadra varchar
);

-- ------------------------------------------------------------------
-- divida_fase_tramitacao
-- ------------------------------------------------------------------
create table if not exists divida_fase_tramitacao (
    id_divida_fase_tramitacao integer not null,
    fase varchar,
    primary key (id_divida_fase_tramitacao)
);

-- ------------------------------------------------------------------
-- divida_historico
-- ------------------------------------------------------------------
create table if not exists divida_historico (
    data date,
    descricao varchar,
    execucao_protocolo varchar,
    id_divida integer,
    id_exercicio integer,
    id_ocorrencia integer,
    id_peticao integer,
    observacao varchar,
    vl_total numeric(15,2)
);

-- ------------------------------------------------------------------
-- divida_indice
-- ------------------------------------------------------------------
create table if not exists divida_indice (
    id_indice integer not null,
    data date,
    id_tipo_indice integer,
    tipo_valor varchar(1),
    vl_indice numeric(15,6),
    primary key (id_indice)
);

-- ------------------------------------------------------------------
-- divida_item
-- ------------------------------------------------------------------
create sequence if not exists divida_item_id_divida_item_seq;
create table if not exists divida_item (
    id_divida_item integer default nextval('divida_item_id_divida_item_seq') not null,
    cancelado_divida integer default 0,
    cobranca_1 double precision,
    cobranca_1_pago double precision,
    cobranca_1_temp varchar,
    cod_divida varchar,
    cod_parcela varchar,
    div_seq integer,
    dt_cancelamento date,
    dt_cancelamento_parc date,
    dt_cda date,
    dt_vencimento date,
    id_debito integer,
    id_divida integer,
    id_divida_item_parente integer,
    id_motivo integer,
    id_motivo_parc integer,
    id_parcelamento integer,
    id_pessoa integer,
    id_peticao integer,
    id_reparcelamento integer,
    n_cda integer,
    obs_cancelamento varchar,
    parcela integer,
    parcelado integer default 0,
    protocolo_cda varchar,
    requerimento_cancelamento varchar,
    status integer default 0,
    vl_cancelamento numeric(15,2),
    vl_correcao numeric(15,2),
    vl_correcao_origem numeric(15,2),
    vl_correcao_pago numeric(15,2) default 0,
    vl_correcao_temp numeric(15,2),
    vl_guia_pago numeric(15,2),
    vl_juros numeric(15,2),
    vl_juros_origem numeric(15,2),
    vl_juros_pago numeric(15,2) default 0,
    vl_juros_temp numeric(15,2),
    vl_multa numeric(15,2),
    vl_multa_origem numeric(15,2),
    vl_multa_pago numeric(15,2) default 0,
    vl_multa_temp numeric(15,2),
    vl_pago numeric(15,2) default 0,
    vl_principal numeric(15,2),
    vl_principal_origem numeric(15,2),
    vl_principal_pago numeric(15,2) default 0,
    vl_taxa_postal numeric(15,2),
    vl_total numeric(15,2),
    vl_total_origem numeric(15,2),
    vl_total_temp numeric(15,2),
    vl_ufesp numeric(15,2),
    primary key (id_divida_item)
);

-- ------------------------------------------------------------------
-- divida_item_historico_valor
-- ------------------------------------------------------------------
create sequence if not exists seq_divida_item_historico_valor;
create table if not exists divida_item_historico_valor (
    id_divida_item_historico_valor numeric(15,2) default nextval('seq_divida_item_historico_valor') not null,
    data date,
    id_divida integer,
    id_divida_item integer,
    vl_cancelamento numeric(15,2),
    vl_correcao numeric(15,2),
    vl_correcao_pago numeric(15,2),
    vl_juros numeric(15,2),
    vl_juros_pago numeric(15,2),
    vl_multa numeric(15,2),
    vl_multa_pago numeric(15,2),
    vl_pago numeric(15,2),
    vl_principal numeric(15,2),
    vl_principal_pago numeric(15,2),
    vl_total numeric(15,2),
    primary key (id_divida_item_historico_valor)
);

-- ------------------------------------------------------------------
-- divida_item_pago
-- ------------------------------------------------------------------
create table if not exists divida_item_pago (
    dt_parcelamento date,
    id integer,
    id_divida_item integer,
    vl_principal_pago numeric(15,2)
);

-- ------------------------------------------------------------------
-- divida_item_parcelamento
-- ------------------------------------------------------------------
create table if not exists divida_item_parcelamento (
    id_parcelamento integer,
    id_pessoa integer
);

-- ------------------------------------------------------------------
-- divida_item_receita
-- ------------------------------------------------------------------
create table if not exists divida_item_receita (
    id_divida_item integer,
    id_receita integer,
    vl_receita numeric(15,2)
);

-- ------------------------------------------------------------------
-- divida_modelo_carta_cobranca
-- ------------------------------------------------------------------
create table if not exists divida_modelo_carta_cobranca (
    id_modelo integer
);

-- ------------------------------------------------------------------
-- divida_modelo_peticao
-- ------------------------------------------------------------------
create table if not exists divida_modelo_peticao (
    id_modelo_peticao integer not null,
    descricao varchar,
    tipo_texto integer,
    nome varchar,
    primary key (id_modelo_peticao)
);

-- ------------------------------------------------------------------
-- divida_motivo
-- ------------------------------------------------------------------
create table if not exists divida_motivo (
    id_motivo integer not null,
    descricao varchar,
    tipo integer,
    primary key (id_motivo)
);

-- ------------------------------------------------------------------
-- divida_ocorrencia
-- ------------------------------------------------------------------
create table if not exists divida_ocorrencia (
    id_ocorrencia integer not null,
    excluir_certidao varchar,
    excluir_peticao varchar,
    ocorrencia varchar,
    primary key (id_ocorrencia)
);

-- ------------------------------------------------------------------
-- divida_parametro
-- ------------------------------------------------------------------
create table if not exists divida_parametro (
    correcao double precision,
    id_exercicio integer,
    msg_a_vista varchar,
    msg_parcela varchar,
    vl_guia numeric(15,2),
    vl_minimo numeric(15,2)
);

-- ------------------------------------------------------------------
-- divida_parametro_correcao
-- ------------------------------------------------------------------
create table if not exists divida_parametro_correcao (
    id_parametro_correcao integer not null,
    id_tipo_indice integer,
    inicio date,
    termino date,
    primary key (id_parametro_correcao)
);

-- ------------------------------------------------------------------
-- divida_parcelamento
-- ------------------------------------------------------------------
create sequence if not exists sq_divida_parcelamento_seq;
create table if not exists divida_parcelamento (
    id_parcelamento integer default nextval('sq_divida_parcelamento_seq') not null,
    cancelado_parcelamento integer default 0,
    dt_cancelamento date,
    dt_nao_executar date,
    dt_parcelamento date,
    dt_parcelamento_origem date,
    forma_parcelamento integer default 0,
    id_anistia integer,
    id_imovel_requerente integer,
    id_motivo_canc integer,
    id_pessoa integer,
    id_requerente integer,
    motivo_canc varchar,
    motivo_nao_executar varchar,
    obs_parcelamento varchar,
    qtd_parcelas integer,
    status integer,
    status_execucao integer,
    tipo_pagamento integer,
    tp_parcelamento integer,
    vl_entrada numeric(15,2),
    vl_guia numeric(15,2),
    vl_total numeric(15,2),
    primary key (id_parcelamento)
);

-- ------------------------------------------------------------------
-- divida_parcelamento_cancelado
-- ------------------------------------------------------------------
create table if not exists divida_parcelamento_cancelado (
    id_parcelamento_cancelado integer not null,
    id_divida integer,
    id_divida_item integer,
    id_parcelamento integer,
    id_parcelamento_item double precision,
    id_pessoa integer,
    vl_correcao numeric(15,2),
    vl_juros numeric(15,2),
    vl_multa numeric(15,2),
    vl_pago numeric(15,2),
    vl_principal numeric(15,2),
    vl_total numeric(15,2),
    primary key (id_parcelamento_cancelado)
);

-- ------------------------------------------------------------------
-- divida_parcelamento_item
-- ------------------------------------------------------------------
create sequence if not exists sq_divida_parcelamento_item_seq;
create table if not exists divida_parcelamento_item (
    id_parcelamento_item double precision default nextval('sq_divida_parcelamento_item_seq') not null,
    agencia integer,
    cancelado_pagamento integer default 0,
    dt_baixa date,
    dt_banco date,
    dt_cancelamento date,
    dt_movimento date,
    dt_pagamento date,
    dt_vencimento date,
    dt_vencimento_agrupado date,
    dt_vencimento_atualizada date,
    id_banco integer,
    id_motivo_baixa integer,
    id_parcelamento integer,
    id_pessoa integer,
    id_situacao_parcela_baixada integer,
    id_tipo_baixa integer,
    is_adicional integer,
    is_baixado integer,
    item_baixa varchar,
    lote integer,
    motivo_cancelamento varchar,
    nosso_numero integer,
    nosso_numero_agrupado bigint,
    nosso_numero_agrupado_log varchar,
    parcela integer,
    parcela_cancelada_alteracao boolean,
    qr_code varchar,
    status integer,
    tp_arrecadacao integer,
    vl_acrescimo numeric(15,2),
    vl_correcao numeric(15,2),
    vl_correcao_desc numeric(15,2),
    vl_desconto numeric(15,2),
    vl_desconto_baixa numeric(15,2),
    vl_guia numeric(15,2),
    vl_honorario numeric(15,2),
    vl_judiciaria numeric(15,2),
    vl_juros numeric(15,2),
    vl_juros_baixa numeric(15,2) default 0,
    vl_juros_desc numeric(15,2),
    vl_multa numeric(15,2),
    vl_multa_baixa numeric(15,2),
    vl_multa_desc numeric(15,2),
    vl_pago numeric(15,2) default 0,
    vl_principal numeric(15,2),
    vl_principal_pago numeric(15,2),
    vl_total numeric(15,2),
    vl_total_agrupado numeric(15,2),
    vl_total_atualizado numeric(15,2),
    primary key (id_parcelamento_item)
);
-- The carnê writes nosso_numero_agrupado as text (setString) and the screens compare it as a number:
-- text assigned to a bigint column is taken as its number.
do $$ begin
    create cast (varchar as bigint) with inout as assignment;
exception when duplicate_object then null;
end $$;

-- ------------------------------------------------------------------
-- divida_parcelamento_item_receita
-- ------------------------------------------------------------------
create sequence if not exists sq_divida_parcelamento_item_receita minvalue 0 start 1;
create table if not exists divida_parcelamento_item_receita (
    id_parcelamento_item_receita integer default nextval('sq_divida_parcelamento_item_receita') not null,
    id_parcelamento_item double precision,
    primary key (id_parcelamento_item_receita)
);

-- ------------------------------------------------------------------
-- divida_parcelamento_item_taxa
-- ------------------------------------------------------------------
create table if not exists divida_parcelamento_item_taxa (
    id_parcelamento_item double precision,
    id_taxa integer,
    valor numeric(15,2)
);

-- ------------------------------------------------------------------
-- divida_parcelamento_peticao
-- ------------------------------------------------------------------
create table if not exists divida_parcelamento_peticao (
    id_parcelamento integer,
    id_pessoa integer,
    id_peticao integer,
    dt_final date
);

-- ------------------------------------------------------------------
-- divida_parcelamento_taxa
-- ------------------------------------------------------------------
create table if not exists divida_parcelamento_taxa (
    id_pessoa integer
);

-- ------------------------------------------------------------------
-- divida_parcelamento_tipo
-- ------------------------------------------------------------------
create table if not exists divida_parcelamento_tipo (
    id_parcelamento_tipo integer not null,
    id_parcelamento integer,
    id_parcelamento_item double precision,
    id_pessoa integer,
    id_tipo integer,
    vl_acrescimo numeric(15,2),
    vl_correcao numeric(15,2),
    vl_guia numeric(15,2),
    vl_honorario numeric(15,2),
    vl_judiciaria numeric(15,2),
    vl_juros numeric(15,2),
    vl_multa numeric(15,2),
    vl_principal numeric(15,2),
    vl_total numeric(15,2),
    primary key (id_parcelamento_tipo)
);

-- ------------------------------------------------------------------
-- divida_pessoa_execucao
-- ------------------------------------------------------------------
create table if not exists divida_pessoa_execucao (
    id_pessoa_execucao integer not null,
    id_divida integer,
    id_pessoa integer,
    primary key (id_pessoa_execucao)
);

-- ------------------------------------------------------------------
-- divida_peticao
-- ------------------------------------------------------------------
create sequence if not exists sq_divida_peticao;
create table if not exists divida_peticao (
    id_peticao integer default nextval('sq_divida_peticao') not null,
    codigo_tjsp varchar,
    descricao varchar,
    divida_parcelada varchar,
    dt_cancelamento date,
    dt_execucao date,
    dt_extincao date,
    dt_peticao date,
    dt_suspensao date,
    execucao_protocolo varchar,
    exercicio_execucao integer,
    id_parcelamento integer,
    id_pessoa integer,
    n_execucao varchar,
    n_processo varchar,
    vl_total numeric(15,2),
    vara integer,
    primary key (id_peticao)
);

-- ------------------------------------------------------------------
-- divida_peticao_diversas
-- ------------------------------------------------------------------
create table if not exists divida_peticao_diversas (
    codigo_tjsp varchar,
    data_hora timestamp,
    desc_tipo varchar,
    id_peticao integer,
    n_processo varchar,
    protocolo varchar,
    tipo integer
);

-- ------------------------------------------------------------------
-- divida_peticao_historico
-- ------------------------------------------------------------------
create sequence if not exists sq_divida_peticao_historico;
create table if not exists divida_peticao_historico (
    id_peticao_historico integer default nextval('sq_divida_peticao_historico') not null,
    data date,
    descricao varchar,
    id_peticao integer,
    primary key (id_peticao_historico)
);

-- ------------------------------------------------------------------
-- divida_peticao_intermediaria
-- ------------------------------------------------------------------
create table if not exists divida_peticao_intermediaria (
    cod_classe varchar,
    data_hora timestamp,
    desc_classe varchar,
    id_peticao integer,
    n_processo varchar,
    protocolo varchar
);

-- ------------------------------------------------------------------
-- divida_peticao_taxa
-- ------------------------------------------------------------------
create table if not exists divida_peticao_taxa (
    id_peticao integer,
    id_taxa integer
);

-- ------------------------------------------------------------------
-- divida_receita
-- ------------------------------------------------------------------
create table if not exists divida_receita (
    id_receita integer not null,
    abreviatura varchar,
    descricao varchar,
    receita_orcamentaria varchar,
    receita_orcamentaria_correcao varchar,
    receita_orcamentaria_juros varchar,
    receita_orcamentaria_multa varchar,
    sigla varchar,
    primary key (id_receita)
);

-- ------------------------------------------------------------------
-- divida_recibo
-- ------------------------------------------------------------------
create table if not exists divida_recibo (
    id_recibo integer not null,
    cancelado integer default 0,
    descricao varchar,
    dt_baixa date,
    dt_emissao date,
    dt_pagamento date,
    dt_vencimento date,
    id_banco integer,
    id_pessoa integer,
    id_tipo_baixa integer,
    id_tipo_boleto integer,
    inscricao varchar,
    lote varchar,
    nosso_numero bigint,
    valor numeric(15,2),
    vl_pago numeric(15,2),
    primary key (id_recibo)
);

-- ------------------------------------------------------------------
-- divida_requerente
-- ------------------------------------------------------------------
create table if not exists divida_requerente (
    id_pessoa integer
);

-- ------------------------------------------------------------------
-- divida_situacao_ocorrencia
-- ------------------------------------------------------------------
create table if not exists divida_situacao_ocorrencia (
    id_divida_situacao_ocorrencia integer not null,
    descricao varchar,
    primary key (id_divida_situacao_ocorrencia)
);

-- ------------------------------------------------------------------
-- divida_taxa
-- ------------------------------------------------------------------
create table if not exists divida_taxa (
    id_taxa integer not null,
    nome varchar,
    receita_orcamentaria varchar,
    taxa_fixa_execucao boolean,
    tipo_ficha varchar,
    tipo_valor varchar(1),
    valor numeric(15,2),
    primary key (id_taxa)
);

-- ------------------------------------------------------------------
-- divida_tipo
-- ------------------------------------------------------------------
create table if not exists divida_tipo (
    id_tipo integer not null,
    cod_tipo integer,
    descricao varchar,
    e_tributario integer,
    id_tipo_basico integer,
    n_calcular_honorario integer,
    receita_orcamentaria varchar,
    receita_orcamentaria_correcao varchar,
    receita_orcamentaria_juros varchar,
    receita_orcamentaria_juros_baixa varchar,
    receita_orcamentaria_multa varchar,
    receita_orcamentaria_multa_baixa varchar,
    tipo_ficha varchar,
    vl_juros numeric(15,2),
    vl_multa numeric(15,2),
    primary key (id_tipo)
);

-- ------------------------------------------------------------------
-- divida_tipo_boleto
-- ------------------------------------------------------------------
create table if not exists divida_tipo_boleto (
    id_tipo_boleto integer not null,
    nome varchar,
    primary key (id_tipo_boleto)
);

-- ------------------------------------------------------------------
-- divida_tipo_indice
-- ------------------------------------------------------------------
create table if not exists divida_tipo_indice (
    id_tipo_indice integer not null,
    nome varchar,
    sigla varchar,
    tipo integer,
    primary key (id_tipo_indice)
);

-- ------------------------------------------------------------------
-- divida_transferencia
-- ------------------------------------------------------------------
create sequence if not exists seq_divida_transfere;
create table if not exists divida_transferencia (
    id_transferencia integer default nextval('seq_divida_transfere') not null,
    dt_transferencia date,
    id_divida integer,
    id_pessoa_anterior integer,
    id_pessoa_atual integer,
    observacao varchar,
    primary key (id_transferencia)
);

-- ------------------------------------------------------------------
-- endereco
-- ------------------------------------------------------------------
create table if not exists endereco (
    cod_bairro varchar,
    cod_endereco varchar,
    cod_rua varchar,
    numero integer
);

-- ------------------------------------------------------------------
-- engenharia_obra
-- ------------------------------------------------------------------
create table if not exists engenharia_obra (
    id_pessoa integer
);

-- ------------------------------------------------------------------
-- exercicio
-- ------------------------------------------------------------------
create table if not exists exercicio (
    id_exercicio integer not null,
    primary key (id_exercicio)
);

-- ------------------------------------------------------------------
-- forma_baixa
-- ------------------------------------------------------------------
create table if not exists forma_baixa (
    id_tipo_baixa integer,
    nome varchar
);

-- ------------------------------------------------------------------
-- forum
-- ------------------------------------------------------------------
create table if not exists forum (
    id_forum integer not null,
    cep varchar,
    comarca varchar,
    convenio_correio varchar,
    diretor varchar,
    fone varchar,
    id_bairro integer,
    id_cidade integer,
    id_logradouro integer,
    id_orgao varchar(20),
    nome varchar,
    numero integer,
    uf varchar,
    vara varchar,
    primary key (id_forum)
);

-- ------------------------------------------------------------------
-- habitante
-- ------------------------------------------------------------------
create table if not exists habitante (
    cod_habitante varchar,
    cpf varchar,
    nome varchar
);

-- ------------------------------------------------------------------
-- historico_certidao
-- ------------------------------------------------------------------
create table if not exists historico_certidao (
    id_pessoa integer
);

-- ------------------------------------------------------------------
-- imovel
-- ------------------------------------------------------------------
create table if not exists imovel (
    id_imovel integer not null,
    cep varchar,
    complemento varchar,
    id_bairrologradouro integer,
    lote integer,
    nr_imovel integer,
    quadra varchar,
    primary key (id_imovel)
);

-- ------------------------------------------------------------------
-- iptu_benfeitoria
-- ------------------------------------------------------------------
create table if not exists iptu_benfeitoria (
    id_benfeitoria integer not null,
    descricao varchar,
    id_exercicio integer,
    receita_orcamentaria varchar,
    receita_orcamentaria_correcao varchar,
    receita_orcamentaria_juros varchar,
    receita_orcamentaria_multa varchar,
    primary key (id_benfeitoria)
);

-- ------------------------------------------------------------------
-- iptu_configuracao
-- ------------------------------------------------------------------
create table if not exists iptu_configuracao (
    chefe varchar,
    id_orgao varchar(20),
    numero_certidao varchar,
    setor varchar,
    titulo_chefe varchar
);

-- ------------------------------------------------------------------
-- iptu_divisao
-- ------------------------------------------------------------------
create table if not exists iptu_divisao (
    id_divisao integer not null,
    descricao varchar,
    primary key (id_divisao)
);

-- ------------------------------------------------------------------
-- iptu_imovel
-- ------------------------------------------------------------------
create table if not exists iptu_imovel (
    id_iptu_imovel integer not null,
    id_compromissario_arquivado integer,
    id_exercicio integer,
    id_imovel integer,
    id_imovel_entrega integer,
    id_proprietario_arquivado integer,
    inscricao varchar,
    lote integer,
    quadra varchar,
    inscricao_cadastral integer,
    primary key (id_iptu_imovel)
);

-- ------------------------------------------------------------------
-- iptu_movimento
-- ------------------------------------------------------------------
create table if not exists iptu_movimento (
    id_movimento integer not null,
    cancelado integer,
    id_exercicio integer,
    id_iptu_imovel integer,
    vl_total numeric(15,2),
    dt_cancelamento date,
    primary key (id_movimento)
);

-- ------------------------------------------------------------------
-- iptu_movimento_parcela
-- ------------------------------------------------------------------
create table if not exists iptu_movimento_parcela (
    id_movimento_parcela integer not null,
    cancelado integer,
    divida integer,
    dt_cancelamento date,
    dt_pagamento date,
    dt_vencimento date,
    id_movimento integer,
    id_tipo_cobranca integer,
    vl_parcela numeric(15,2),
    parcela integer,
    primary key (id_movimento_parcela)
);

-- ------------------------------------------------------------------
-- iptu_movimento_parcela_item
-- ------------------------------------------------------------------
create table if not exists iptu_movimento_parcela_item (
    id_benfeitoria integer,
    id_exercicio integer,
    id_movimento_parcela integer,
    id_parente integer,
    vl_benfeitoria numeric(15,2),
    vl_desconto numeric(15,2)
);

-- ------------------------------------------------------------------
-- iptu_rural
-- ------------------------------------------------------------------
create table if not exists iptu_rural (
    id_pessoa integer
);

-- ------------------------------------------------------------------
-- iptu_tipo_cobranca
-- ------------------------------------------------------------------
create table if not exists iptu_tipo_cobranca (
    id_tipo_cobranca integer not null,
    descricao varchar,
    id_exercicio integer,
    id_tipo_divida integer,
    qtd_parcela integer,
    cobranca_avulsa integer,
    primary key (id_tipo_cobranca)
);

-- ------------------------------------------------------------------
-- iptu_tipo_cobranca_item
-- ------------------------------------------------------------------
create table if not exists iptu_tipo_cobranca_item (
    id_divisao integer,
    id_tipo_cobranca integer
);

-- ------------------------------------------------------------------
-- issqn
-- ------------------------------------------------------------------
create table if not exists issqn (
    id_bairrologradouro integer,
    id_exercicio integer,
    id_imovel integer,
    id_imovel_cobranca integer,
    id_imovel_entrega integer,
    id_iptu_imovel integer,
    id_iss integer,
    id_pessoa integer,
    inscricao varchar
);

-- ------------------------------------------------------------------
-- issqn_movimento
-- ------------------------------------------------------------------
create table if not exists issqn_movimento (
    id_movimento integer not null,
    cancelado integer,
    cancelado_movimento integer,
    id_exercicio integer,
    id_iptu_imovel integer,
    id_iss integer,
    tp_movimento varchar,
    vl_total numeric(15,2),
    dt_cancelado date,
    primary key (id_movimento)
);

-- ------------------------------------------------------------------
-- issqn_movimento_parcela
-- ------------------------------------------------------------------
create table if not exists issqn_movimento_parcela (
    id_movimento_parcela integer not null,
    cancelado integer,
    cancelado_pagamento integer,
    divida integer,
    dt_pagamento date,
    dt_vencimento date,
    id_banco integer,
    id_movimento integer,
    id_tipo_cobranca integer,
    parcela integer,
    vl_parcela numeric(15,2),
    status integer,
    primary key (id_movimento_parcela)
);

-- ------------------------------------------------------------------
-- issqn_movimento_parcela_item
-- ------------------------------------------------------------------
create table if not exists issqn_movimento_parcela_item (
    id_movimento_parcela integer,
    id_taxa integer,
    vl_taxa numeric(15,2)
);

-- ------------------------------------------------------------------
-- issqn_socio
-- ------------------------------------------------------------------
create table if not exists issqn_socio (
    id_pessoa integer
);

-- ------------------------------------------------------------------
-- issqn_taxa
-- ------------------------------------------------------------------
create table if not exists issqn_taxa (
    id_taxa integer not null,
    id_parente integer,
    nome varchar,
    primary key (id_taxa)
);

-- ------------------------------------------------------------------
-- issqn_tipo_cobranca
-- ------------------------------------------------------------------
create table if not exists issqn_tipo_cobranca (
    id_tipo_cobranca integer not null,
    id_exercicio integer,
    id_tipo_divida integer,
    qtd_parcela integer,
    tp_cobranca integer,
    primary key (id_tipo_cobranca)
);

-- ------------------------------------------------------------------
-- iss_online
-- ------------------------------------------------------------------
create table if not exists iss_online (
    divida integer,
    dt_vencto date
);

-- ------------------------------------------------------------------
-- juros_multa
-- ------------------------------------------------------------------
create table if not exists juros_multa (
    id_exercicio integer,
    multa double precision,
    juros double precision
);

-- ------------------------------------------------------------------
-- leitura
-- ------------------------------------------------------------------
create table if not exists leitura (
    ativo varchar,
    cancelado varchar,
    cod_agua integer,
    cod_calendario varchar,
    cod_leitura varchar,
    cod_ocorrencia varchar,
    dt_pago date,
    dt_vcto date,
    pelvimex varchar,
    vl_pago numeric(15,2),
    vl_total numeric(15,2)
);

-- ------------------------------------------------------------------
-- leitura_ocorrencia
-- ------------------------------------------------------------------
create table if not exists leitura_ocorrencia (
    cod_ocorrencia varchar
);

-- ------------------------------------------------------------------
-- logradouro
-- ------------------------------------------------------------------
create table if not exists logradouro (
    id_logradouro integer not null,
    id_abreviatura integer,
    id_cidade integer,
    nome varchar,
    primary key (id_logradouro)
);

-- ------------------------------------------------------------------
-- ordem_servico
-- ------------------------------------------------------------------
create table if not exists ordem_servico (
    cod_ordem varchar
);

-- ------------------------------------------------------------------
-- parcelamento
-- ------------------------------------------------------------------
create table if not exists parcelamento (
    id_parcelamento integer not null,
    primary key (id_parcelamento)
);

-- ------------------------------------------------------------------
-- pessoa
-- ------------------------------------------------------------------
create table if not exists pessoa (
    id_pessoa integer not null,
    cpf_cnpj varchar,
    est_civil integer,
    e_mail integer,
    id_profissao integer,
    insc_estadual varchar,
    nome varchar,
    rg varchar,
    rua varchar,
    tel1 varchar,
    tel2 varchar,
    tp_pessoa integer,
    id_imovel integer,
    primary key (id_pessoa)
);

-- ------------------------------------------------------------------
-- pessoa_imovel
-- ------------------------------------------------------------------
create table if not exists pessoa_imovel (
    id_imovel integer not null,
    dt_baixa date,
    dt_pagamento date,
    dt_vencimento date,
    id_exercicio integer,
    id_parcelamento integer,
    id_pessoa integer,
    status integer,
    tp_vinculo integer,
    vl_total numeric(15,2),
    primary key (id_imovel)
);

-- ------------------------------------------------------------------
-- profissao
-- ------------------------------------------------------------------
create table if not exists profissao (
    id_profissao integer not null,
    nome varchar,
    primary key (id_profissao)
);

-- ------------------------------------------------------------------
-- protocolo_interessado
-- ------------------------------------------------------------------
create table if not exists protocolo_interessado (
    id_pessoa integer
);

-- ------------------------------------------------------------------
-- protocolo_movimento
-- ------------------------------------------------------------------
create table if not exists protocolo_movimento (
    divida integer,
    dt_vcto date
);

-- ------------------------------------------------------------------
-- receita_diversa
-- ------------------------------------------------------------------
create table if not exists receita_diversa (
    id_pessoa integer
);

-- ------------------------------------------------------------------
-- receita_diversa_movimento
-- ------------------------------------------------------------------
create table if not exists receita_diversa_movimento (
    id_exercicio integer,
    id_imovel integer,
    id_imovel_cobranca integer,
    id_movimento integer,
    id_pessoa integer,
    vl_total numeric(15,2)
);

-- ------------------------------------------------------------------
-- receita_diversa_movimento_parcela
-- ------------------------------------------------------------------
create table if not exists receita_diversa_movimento_parcela (
    divida integer,
    dt_pagamento date,
    dt_vencimento date,
    id_movimento integer,
    id_parcela integer,
    vl_parcela numeric(15,2)
);

-- ------------------------------------------------------------------
-- receita_diversa_movimento_parcela_item
-- ------------------------------------------------------------------
create table if not exists receita_diversa_movimento_parcela_item (
    id_parcela integer,
    id_tipo_receita integer
);

-- ------------------------------------------------------------------
-- receita_diversa_tipo_receita
-- ------------------------------------------------------------------
create table if not exists receita_diversa_tipo_receita (
    id_tipo_divida integer,
    id_tipo_receita integer
);

-- ------------------------------------------------------------------
-- rua
-- ------------------------------------------------------------------
create table if not exists rua (
    cod_rua varchar,
    nome varchar
);

-- ------------------------------------------------------------------
-- solicita_intimacao_ciencia
-- ------------------------------------------------------------------
create sequence if not exists solicita_intimacao_ciencia_seq;
create table if not exists solicita_intimacao_ciencia (
    id_intimacao integer default nextval('solicita_intimacao_ciencia_seq') not null,
    desc_assunto varchar,
    desc_classe varchar,
    desc_complemento varchar,
    desc_movimentacao varchar,
    diasprazo integer,
    dtdisponibilizacao date,
    dtmovimentacao date,
    dtterminocarencia date,
    id_assunto integer,
    id_ato integer,
    id_classe integer,
    id_foro integer,
    id_movimentacao integer,
    id_processo varchar,
    id_vara integer,
    nome_foro varchar,
    nome_vara varchar,
    numero_processo varchar,
    pdf bytea,
    zip bytea,
    nome_pdf varchar,
    nome_zip varchar,
    primary key (id_intimacao)
);

-- ------------------------------------------------------------------
-- usuario
-- ------------------------------------------------------------------
create table if not exists usuario (
    id_usuario integer not null,
    id_perfil integer,
    login varchar,
    nome varchar,
    senha varchar,
    primary key (id_usuario)
);

-- ------------------------------------------------------------------
-- usuario_rotina
-- ------------------------------------------------------------------
create table if not exists usuario_rotina (
    depois varchar,
    id varchar,
    id_usuario integer,
    alvo varchar,
    campo varchar
);

-- ------------------------------------------------------------------
-- usuario_sistema
-- ------------------------------------------------------------------
create table if not exists usuario_sistema (
    id_usuario integer not null,
    sistema varchar not null,
    id_perfil integer,
    primary key (id_usuario, sistema)
);

-- ------------------------------------------------------------------
-- versao
-- ------------------------------------------------------------------
create table if not exists versao (
    sistema varchar(50) not null,
    min_versao integer,
    primary key (sistema)
);
-- ------------------------------------------------------------------
-- Sequences not tied to a table column
-- ------------------------------------------------------------------
create sequence if not exists sq_divida_parcelamento_carta;
create sequence if not exists sq_divida_seq_cda;

-- ------------------------------------------------------------------
-- Functions
-- ------------------------------------------------------------------

-- getdividaitemhistoricopordivida: values of a debt as recorded in
-- divida_item_historico_valor at the latest snapshot on or before p_data
-- (one row; zeros when the debt has no snapshot up to that date).
create or replace function getdividaitemhistoricopordivida(p_id_divida integer, p_data date)
returns table (
    id_divida integer,
    data date,
    vl_principal numeric(15,2),
    vl_principal_pago numeric(15,2),
    vl_correcao numeric(15,2),
    vl_correcao_pago numeric(15,2),
    vl_multa numeric(15,2),
    vl_multa_pago numeric(15,2),
    vl_juros numeric(15,2),
    vl_juros_pago numeric(15,2),
    vl_total numeric(15,2),
    vl_pago numeric(15,2),
    vl_cancelamento numeric(15,2)
) as $$
    select p_id_divida, s.data,
           coalesce(s.vl_principal, 0), coalesce(s.vl_principal_pago, 0),
           coalesce(s.vl_correcao, 0), coalesce(s.vl_correcao_pago, 0),
           coalesce(s.vl_multa, 0), coalesce(s.vl_multa_pago, 0),
           coalesce(s.vl_juros, 0), coalesce(s.vl_juros_pago, 0),
           coalesce(s.vl_total, 0), coalesce(s.vl_pago, 0),
           coalesce(s.vl_cancelamento, 0)
      from (select 1) one
      left join lateral (
            select h.data,
                   sum(h.vl_principal) as vl_principal, sum(h.vl_principal_pago) as vl_principal_pago,
                   sum(h.vl_correcao) as vl_correcao, sum(h.vl_correcao_pago) as vl_correcao_pago,
                   sum(h.vl_multa) as vl_multa, sum(h.vl_multa_pago) as vl_multa_pago,
                   sum(h.vl_juros) as vl_juros, sum(h.vl_juros_pago) as vl_juros_pago,
                   sum(h.vl_total) as vl_total, sum(h.vl_pago) as vl_pago,
                   sum(h.vl_cancelamento) as vl_cancelamento
              from divida_item_historico_valor h
             where h.id_divida = p_id_divida
               and h.data = (select max(h2.data)
                               from divida_item_historico_valor h2
                              where h2.id_divida = p_id_divida
                                and h2.data <= p_data)
               and h.id_divida_item_historico_valor = (select max(h3.id_divida_item_historico_valor)
                               from divida_item_historico_valor h3
                              where h3.id_divida = p_id_divida
                                and h3.data = h.data)
             group by h.data
      ) s on true
$$ language sql stable;

-- getnextidhistorico: next id for divida_peticao_historico.
create or replace function getnextidhistorico()
returns integer as $$
    select nextval('sq_divida_peticao_historico')::integer
$$ language sql volatile;

-- replace_cpf: CPF/CNPJ with the mask characters removed (digits only).
create or replace function replace_cpf(p_doc varchar)
returns varchar as $$
    select regexp_replace(coalesce(p_doc, ''), '[^0-9]', '', 'g')::varchar
$$ language sql immutable;

-- sem_acentos: text with accented letters replaced by the plain ones.
create or replace function sem_acentos(p_texto varchar)
returns varchar as $$
    select translate(p_texto,
        'ÁÀÂÃÄáàâãäÉÈÊËéèêëÍÌÎÏíìîïÓÒÔÕÖóòôõöÚÙÛÜúùûüÇçÑñ',
        'AAAAAaaaaaEEEEeeeeIIIIiiiiOOOOOoooooUUUUuuuuCcNn')::varchar
$$ language sql immutable;


-- ---------------------------------------------------------------------------
-- Ajustes (início e bibliotecas)
-- ---------------------------------------------------------------------------

create table if not exists rotina_usuario (
    data timestamp,
    login varchar,
    rotina varchar,
    descricao varchar,
    especie varchar,
    operacao varchar,
    tabela varchar,
    valor_anterior varchar,
    chave varchar
);

create table if not exists registro_boleto (
    id_parcelamento_item integer,
    nosso_numero varchar,
    id_banco integer,
    valor double precision,
    dt_registro timestamp
);

-- ---------------------------------------------------------------------------
-- Ajustes (dívida)
-- ---------------------------------------------------------------------------
-- divida_carta: the letter generator inserts without an id, which is then the highest plus one,
-- as DividaCartaCad takes it.
create or replace function divida_carta_proximo_id() returns integer as $$
    select coalesce(max(id_divida_carta), 0) + 1 from divida_carta
$$ language sql volatile;
alter table divida_carta alter column id_divida_carta set default divida_carta_proximo_id();



-- ---------------------------------------------------------------------------
-- Ajustes (parcelamento e baixa)
-- ---------------------------------------------------------------------------
-- the field-level log the cancelled parcelamentos report reads (alvo = table, campo = column, id = key as XML),
-- written by the database: one row for each column an update changes, with the user who logged in
-- (componente.Acesso passes the user on each connection as pelvimex.id_usuario)
create or replace function registrar_usuario_rotina() returns trigger as $$
declare
    c record;
begin
    for c in select n.key, n.value from jsonb_each_text(to_jsonb(new)) n
            join jsonb_each_text(to_jsonb(old)) o on o.key = n.key
            where n.value is distinct from o.value loop
        insert into usuario_rotina (id, alvo, campo, depois, id_usuario)
        values ('<pk><' || tg_argv[0] || '>' || (to_jsonb(new) ->> tg_argv[0]) || '</' || tg_argv[0] || '></pk>',
                tg_table_name, c.key, c.value, nullif(current_setting('pelvimex.id_usuario', true), '')::integer);
    end loop;
    return new;
end $$ language plpgsql;
drop trigger if exists tg_divida_parcelamento_rotina on divida_parcelamento;
create trigger tg_divida_parcelamento_rotina after update on divida_parcelamento
    for each row execute function registrar_usuario_rotina('id_parcelamento');
-- ImportarParcelamentoTipo reads DP.VL_PRINCIPAL, the sum of the parcelas' principal. A column would make
-- the posição report's unqualified VL_PRINCIPAL ambiguous, so it is a function: dp.vl_principal = vl_principal(dp)
create or replace function vl_principal(divida_parcelamento) returns numeric as $$
    select sum(vl_principal) from divida_parcelamento_item where id_parcelamento = $1.id_parcelamento
$$ language sql stable;
-- the guarantors of an education contract (RptContratoParcelamento); PESSOA is the inscrição
create schema if not exists education;
create table if not exists education.avalista (
    pessoa bigint,
    vigente boolean,
    nome varchar,
    cpf varchar,
    rg varchar
);



-- ---------------------------------------------------------------------------
-- Ajustes (boletos e remessa)
-- ---------------------------------------------------------------------------
create sequence if not exists sq_nosso_numero_agrupado;
create table if not exists acesso_itbi (
    host varchar,
    porta varchar,
    nome_bd varchar,
    usuario varchar,
    senha varchar
);
