package com.app.revenda;

public final class R {

    public static final class array {
        public static int sp_pix_tipos = 2130903040;

        private array() {
        }
    }

    public static final class attr {
        public static int titleText = 2130969830;
        public static int valueColor = 2130969877;

        private attr() {
        }
    }

    public static final class color {
        public static int bg_shop_cart = 2131099681;
        public static int blue_box = 2131099682;
        public static int blue_box_ripple = 2131099683;
        public static int bt_cartela_pickshow_selected = 2131099690;
        public static int bt_cartela_super25_selected = 2131099691;
        public static int bt_cartela_tradicional_default = 2131099692;
        public static int bt_cartela_tradicional_selected = 2131099693;
        public static int bt_orange = 2131099694;
        public static int bt_teclado_pressed = 2131099695;
        public static int bt_yellow = 2131099696;
        public static int button_teclado = 2131099699;
        public static int cart_closed = 2131099704;
        public static int cart_opened = 2131099705;
        public static int colorAccent = 2131099706;
        public static int colorPrimary = 2131099707;
        public static int colorPrimaryDark = 2131099708;
        public static int darkGray = 2131099709;
        public static int dark_gray = 2131099710;
        public static int darkblue_box = 2131099711;
        public static int darkblue_box_ripple = 2131099712;
        public static int defaultBlue = 2131099713;
        public static int defaultBlueDark = 2131099714;
        public static int default_background_bt_tradicional = 2131099715;
        public static int default_text_color = 2131099716;
        public static int game_header_background = 2131099763;
        public static int gray = 2131099764;
        public static int green_box = 2131099765;
        public static int green_ripple = 2131099766;
        public static int lightGray = 2131099770;
        public static int light_blue = 2131099771;
        public static int light_gray = 2131099772;
        public static int light_green = 2131099773;
        public static int light_green_box = 2131099774;
        public static int light_green_ripple = 2131099775;
        public static int light_orange = 2131099776;
        public static int light_red = 2131099777;
        public static int orange = 2131100445;
        public static int orange_box = 2131100446;
        public static int orange_ripple = 2131100447;
        public static int pickshow_header_background = 2131100448;
        public static int pickshow_theme = 2131100449;
        public static int selected_background_bt_tradicional = 2131100465;
        public static int splash_background = 2131100466;
        public static int super25_header_background = 2131100467;
        public static int super25_theme = 2131100468;
        public static int superLightGray = 2131100469;
        public static int super_light_gray = 2131100470;
        public static int tabBackground = 2131100477;
        public static int tabbar_color = 2131100478;
        public static int tradicional_header_background = 2131100481;
        public static int tradicional_theme = 2131100482;
        public static int white = 2131100483;
        public static int yellow = 2131100484;
        public static int yellow_box = 2131100485;
        public static int yellow_ripple = 2131100486;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
        public static int fab_margin = 2131165331;
        public static int nav_header_height = 2131166017;
        public static int nav_header_vertical_spacing = 2131166018;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int background_edit_text = 2131230841;
        public static int background_edit_text_dialog = 2131230842;
        public static int background_gray_box = 2131230843;
        public static int background_splash = 2131230844;
        public static int bg_bt_finalizar_aposta = 2131230845;
        public static int bg_bt_limpar_carrinho = 2131230846;
        public static int bg_bt_voltar_carrinho = 2131230847;
        public static int bg_button_blue = 2131230848;
        public static int bg_default_edittext = 2131230849;
        public static int bg_item_grid_nums_trocodasorte = 2131230850;
        public static int bilhete = 2131230851;
        public static int boleto = 2131230852;
        public static int boleto_back = 2131230853;
        public static int bsp_ic_backspace_24dp = 2131230854;
        public static int bt_darkgray = 2131230855;
        public static int bt_default = 2131230856;
        public static int bt_default_success = 2131230857;
        public static int bt_light_gray = 2131230858;
        public static int circle = 2131230867;
        public static int dotted_line = 2131230874;
        public static int ic_arrow_back_black_24dp = 2131230876;
        public static int ic_arrow_forward_black_24dp = 2131230878;
        public static int ic_back = 2131230879;
        public static int ic_baseline_shuffle_24 = 2131230880;
        public static int ic_bilhete_tradicional = 2131230881;
        public static int ic_check_black_24dp = 2131230882;
        public static int ic_close_black_24dp = 2131230885;
        public static int ic_delete_blue_rounded = 2131230886;
        public static int ic_delete_gray_rounded = 2131230887;
        public static int ic_email = 2131230888;
        public static int ic_icone_apostar = 2131230889;
        public static int ic_lock = 2131230891;
        public static int ic_login = 2131230892;
        public static int ic_logo_splash_screen = 2131230893;
        public static int ic_logo_splash_screen_branca = 2131230894;
        public static int ic_money_24dp = 2131230898;
        public static int ic_print = 2131230903;
        public static int ic_qr_code_target = 2131230904;
        public static int ic_qrcode = 2131230905;
        public static int ic_refresh_black_24dp = 2131230906;
        public static int ic_settings_cell_black_24dp = 2131230908;
        public static int ic_shop_cart = 2131230909;
        public static int ic_today_black_24dp = 2131230910;
        public static int ic_toolbar = 2131230911;
        public static int ic_whatsapp = 2131230912;
        public static int img_camera = 2131230913;
        public static int logo = 2131230915;
        public static int rounded_button = 2131230996;
        public static int rounded_button_selected = 2131230997;
        public static int scrollbar = 2131230998;
        public static int shadow_below = 2131230999;
        public static int super25 = 2131231000;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_sair = 2131361860;
        public static int action_sobre = 2131361861;
        public static int address_looking_up = 2131361866;
        public static int background = 2131361887;
        public static int bt_aceito = 2131361899;
        public static int bt_add_palpite = 2131361900;
        public static int bt_atualizar_app = 2131361901;
        public static int bt_atualizar_imagens = 2131361902;
        public static int bt_backspace = 2131361903;
        public static int bt_baixar_premio_pix = 2131361904;
        public static int bt_baixar_premio_pix_confirmar = 2131361905;
        public static int bt_bluetooth = 2131361906;
        public static int bt_buscar = 2131361907;
        public static int bt_buscar_pre = 2131361908;
        public static int bt_cancelar = 2131361909;
        public static int bt_cancelar_nao_encontrado = 2131361910;
        public static int bt_close = 2131361911;
        public static int bt_close_navigation = 2131361912;
        public static int bt_confirmar = 2131361913;
        public static int bt_copiar_pix = 2131361914;
        public static int bt_deletar = 2131361915;
        public static int bt_delete_bilhete = 2131361916;
        public static int bt_dividir = 2131361917;
        public static int bt_email = 2131361918;
        public static int bt_enviar = 2131361919;
        public static int bt_enviar_contato = 2131361920;
        public static int bt_finalizar_aposta = 2131361921;
        public static int bt_finalizar_aposta_bottom = 2131361922;
        public static int bt_gerar_pix = 2131361923;
        public static int bt_imprimir = 2131361924;
        public static int bt_ler_qrcode = 2131361925;
        public static int bt_ler_qrcode_busca = 2131361926;
        public static int bt_limpar = 2131361927;
        public static int bt_limpar_dados = 2131361928;
        public static int bt_login = 2131361929;
        public static int bt_nao_aceito = 2131361930;
        public static int bt_padrao = 2131361931;
        public static int bt_pagar_aposta = 2131361932;
        public static int bt_palpite_deletar = 2131361933;
        public static int bt_palpite_repetir = 2131361934;
        public static int bt_print = 2131361935;
        public static int bt_random = 2131361936;
        public static int bt_repetir_bilhete = 2131361937;
        public static int bt_salvar_admin = 2131361938;
        public static int bt_shop_cart = 2131361939;
        public static int bt_shop_cart_value = 2131361940;
        public static int bt_trocar_senha = 2131361941;
        public static int bt_vender = 2131361942;
        public static int bt_verificar_pix = 2131361943;
        public static int bt_voltar = 2131361944;
        public static int bt_whatsapp = 2131361945;
        public static int btn_0 = 2131361946;
        public static int btn_1 = 2131361947;
        public static int btn_2 = 2131361948;
        public static int btn_3 = 2131361949;
        public static int btn_4 = 2131361950;
        public static int btn_5 = 2131361951;
        public static int btn_6 = 2131361952;
        public static int btn_7 = 2131361953;
        public static int btn_8 = 2131361954;
        public static int btn_9 = 2131361955;
        public static int btn_alterar = 2131361956;
        public static int btn_cancelar = 2131361957;
        public static int btn_item = 2131361958;
        public static int btn_listagem_button = 2131361959;
        public static int btn_virgula = 2131361960;
        public static int btng_1 = 2131361961;
        public static int btng_10 = 2131361962;
        public static int btng_11 = 2131361963;
        public static int btng_12 = 2131361964;
        public static int btng_13 = 2131361965;
        public static int btng_14 = 2131361966;
        public static int btng_15 = 2131361967;
        public static int btng_16 = 2131361968;
        public static int btng_17 = 2131361969;
        public static int btng_18 = 2131361970;
        public static int btng_19 = 2131361971;
        public static int btng_2 = 2131361972;
        public static int btng_20 = 2131361973;
        public static int btng_21 = 2131361974;
        public static int btng_22 = 2131361975;
        public static int btng_23 = 2131361976;
        public static int btng_24 = 2131361977;
        public static int btng_25 = 2131361978;
        public static int btng_3 = 2131361979;
        public static int btng_4 = 2131361980;
        public static int btng_5 = 2131361981;
        public static int btng_6 = 2131361982;
        public static int btng_7 = 2131361983;
        public static int btng_8 = 2131361984;
        public static int btng_9 = 2131361985;
        public static int cod_pre_bilhete = 2131362008;
        public static int content = 2131362014;
        public static int content_expandable = 2131362016;
        public static int content_header = 2131362017;
        public static int content_main = 2131362018;
        public static int content_palpite = 2131362019;
        public static int content_wrap = 2131362020;
        public static int drawer_layout = 2131362059;
        public static int ed_celular = 2131362065;
        public static int ed_cpf = 2131362066;
        public static int ed_data = 2131362067;
        public static int ed_data_final = 2131362068;
        public static int ed_data_inicial = 2131362069;
        public static int ed_dt_aposta = 2131362070;
        public static int ed_id_promotor = 2131362071;
        public static int ed_id_terminal = 2131362072;
        public static int ed_loteria_data = 2131362073;
        public static int ed_nr_jogo = 2131362074;
        public static int ed_numero_jogo = 2131362075;
        public static int ed_palpite = 2131362076;
        public static int ed_password = 2131362077;
        public static int ed_pix_chave = 2131362078;
        public static int ed_retry = 2131362079;
        public static int ed_senha = 2131362080;
        public static int ed_senha_atual = 2131362081;
        public static int ed_senha_nova = 2131362082;
        public static int ed_senha_nova_confirma = 2131362083;
        public static int ed_senha_promotor = 2131362084;
        public static int ed_terminal = 2131362085;
        public static int ed_url = 2131362086;
        public static int ed_valor_credito = 2131362087;
        public static int ed_valor_despesa = 2131362088;
        public static int ed_valor_pix = 2131362089;
        public static int expandable_layout = 2131362100;
        public static int fab = 2131362102;
        public static int grid_jogos = 2131362127;
        public static int grid_palpite = 2131362128;
        public static int gv_palpites = 2131362132;
        public static int gv_premios = 2131362133;
        public static int gv_premios_selecionaveis = 2131362134;
        public static int ib_flashLight = 2131362142;
        public static int imageViewLogo = 2131362150;
        public static int img_logo = 2131362151;
        public static int img_toolbar_logo = 2131362152;
        public static int iv_bilhete = 2131362161;
        public static int iv_pix = 2131362162;
        public static int iv_pix_container = 2131362163;
        public static int lb_versao_admin = 2131362169;
        public static int left_drawer = 2131362172;
        public static int ll_Buscabilhete = 2131362180;
        public static int ll_Data = 2131362181;
        public static int ll_botoes_confirmacao = 2131362182;
        public static int ll_data_final = 2131362183;
        public static int ll_dinheiro = 2131362184;
        public static int ll_itemBilhete = 2131362185;
        public static int ll_listagem = 2131362186;
        public static int ll_palpites = 2131362187;
        public static int ll_pix = 2131362188;
        public static int ll_pix_confirmacao = 2131362189;
        public static int ll_pix_info = 2131362190;
        public static int ll_premio = 2131362191;
        public static int ll_promotor_dados = 2131362192;
        public static int ll_qtd_prognosticos = 2131362193;
        public static int ll_teclado = 2131362194;
        public static int ll_teclado_digitavel = 2131362195;
        public static int ll_teclado_grupo = 2131362196;
        public static int ll_updater = 2131362197;
        public static int ll_urls = 2131362198;
        public static int ll_valor = 2131362199;
        public static int ll_voltar = 2131362200;
        public static int menu_title = 2131362259;
        public static int msg_informacao = 2131362270;
        public static int my_custom_button = 2131362295;
        public static int numeros = 2131362314;
        public static int pb_admin = 2131362345;
        public static int pb_download = 2131362346;
        public static int pb_download_splash = 2131362347;
        public static int rb_dinheiro = 2131362361;
        public static int rb_pix = 2131362362;
        public static int rg_button_caixa = 2131362367;
        public static int rv_bets = 2131362375;
        public static int scrollViewJogo = 2131362385;
        public static int sp_itens_bluetooth = 2131362417;
        public static int sp_pix_tipo = 2131362418;
        public static int sp_soms = 2131362419;
        public static int sv_listagem = 2131362444;
        public static int tableLayout = 2131362460;
        public static int tecladoNumeros = 2131362474;
        public static int text1 = 2131362476;
        public static int toolbar = 2131362497;
        public static int toolbarLayout = 2131362498;
        public static int tr_teimosinha = 2131362502;
        public static int tv_bilhete_data = 2131362511;
        public static int tv_bilhete_loteria_ds = 2131362512;
        public static int tv_bilhete_modalidade = 2131362513;
        public static int tv_bilhete_palpites_ds = 2131362514;
        public static int tv_bilhete_unico_data = 2131362515;
        public static int tv_bilhete_unico_id = 2131362516;
        public static int tv_bilhete_unico_nr_jogo = 2131362517;
        public static int tv_bilhete_valor_palpite = 2131362518;
        public static int tv_bilhete_valor_total = 2131362519;
        public static int tv_cabecalho = 2131362520;
        public static int tv_circle_text = 2131362521;
        public static int tv_codigo = 2131362522;
        public static int tv_credito = 2131362523;
        public static int tv_data = 2131362524;
        public static int tv_device_id = 2131362525;
        public static int tv_dt_resultado = 2131362526;
        public static int tv_editar_palpite = 2131362527;
        public static int tv_footer_qtd = 2131362528;
        public static int tv_footer_valor_total = 2131362529;
        public static int tv_head_qtd = 2131362530;
        public static int tv_head_valor_total = 2131362531;
        public static int tv_idMovimento = 2131362532;
        public static int tv_id_regiao = 2131362533;
        public static int tv_info = 2131362534;
        public static int tv_info_cliente = 2131362535;
        public static int tv_info_terminal = 2131362536;
        public static int tv_jogar = 2131362537;
        public static int tv_loteria_label = 2131362538;
        public static int tv_loterias = 2131362539;
        public static int tv_lottery = 2131362540;
        public static int tv_lottery_date = 2131362541;
        public static int tv_modalidade = 2131362542;
        public static int tv_msgRodape = 2131362543;
        public static int tv_ordenacao = 2131362544;
        public static int tv_palpite_modalidade = 2131362545;
        public static int tv_palpite_palpites = 2131362546;
        public static int tv_palpite_sorteios = 2131362547;
        public static int tv_palpite_valor = 2131362548;
        public static int tv_pix = 2131362549;
        public static int tv_pixChave = 2131362550;
        public static int tv_pixTipo = 2131362551;
        public static int tv_premio_pagar = 2131362552;
        public static int tv_premios = 2131362553;
        public static int tv_product_title = 2131362554;
        public static int tv_qtd_palpites = 2131362555;
        public static int tv_rodape = 2131362556;
        public static int tv_saldo_atual = 2131362557;
        public static int tv_subamount = 2131362558;
        public static int tv_teimosinha = 2131362559;
        public static int tv_title = 2131362560;
        public static int tv_toolbar_terminal_id = 2131362561;
        public static int tv_total = 2131362562;
        public static int tv_valor_premio = 2131362563;
        public static int tv_valor_premio_s = 2131362564;
        public static int tv_valor_total = 2131362565;
        public static int tv_versao = 2131362566;
        public static int tv_voltar = 2131362567;
        public static int view1 = 2131362575;
        public static int view3 = 2131362576;
        public static int view_dinheiro = 2131362577;
        public static int webView = 2131362586;
        public static int wrap_bilhetes = 2131362592;
        public static int wrap_info_palpite = 2131362595;
        public static int wrap_info_rodape = 2131362596;
        public static int wrapper_confirm = 2131362597;
        public static int wrapper_form = 2131362598;
        public static int wrapper_form_nao_encontrado = 2131362599;
        public static int zxing_barcode_scanner = 2131362603;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_admin = 2131558428;
        public static int activity_login = 2131558429;
        public static int activity_main = 2131558430;
        public static int activity_qrcodescan = 2131558431;
        public static int activity_splash = 2131558432;
        public static int activity_webview = 2131558433;
        public static int dialog_bilhete_pagamento = 2131558450;
        public static int dialog_bilhete_unico = 2131558451;
        public static int dialog_bilhete_venda_credito = 2131558452;
        public static int dialog_impressao_geral = 2131558453;
        public static int dialog_resultado = 2131558454;
        public static int dialog_termos_uso_trocodasorte = 2131558455;
        public static int dialog_trocar_senha = 2131558456;
        public static int dialog_whatsapp = 2131558457;
        public static int fragment_about = 2131558459;
        public static int fragment_busca_bilhete = 2131558460;
        public static int fragment_busca_pre_bilhete = 2131558461;
        public static int fragment_extrato = 2131558462;
        public static int fragment_jogo_listagens = 2131558463;
        public static int fragment_jogo_teclado = 2131558464;
        public static int fragment_jogo_teclado_grid = 2131558465;
        public static int fragment_jogo_teclado_grupos = 2131558466;
        public static int fragment_jogo_teclado_numeros = 2131558467;
        public static int fragment_jogos = 2131558468;
        public static int fragment_pagamento = 2131558469;
        public static int fragment_pre_acerto = 2131558470;
        public static int fragment_resultados = 2131558471;
        public static int fragment_resumo_dia = 2131558472;
        public static int fragment_shop_cart = 2131558473;
        public static int fragment_venda_credito = 2131558474;
        public static int item_bilhete_unico = 2131558476;
        public static int item_button = 2131558477;
        public static int item_button_seguir = 2131558478;
        public static int item_button_teclado = 2131558479;
        public static int item_grid_palpites = 2131558480;
        public static int item_jogo_buttom_grid = 2131558481;
        public static int item_jogo_button_sorteios = 2131558482;
        public static int item_palpite_unico = 2131558483;
        public static int item_textview_simple = 2131558484;
        public static int jogo_listagen_button = 2131558485;
        public static int nav_header_main = 2131558553;
        public static int navigation_item = 2131558554;
        public static int shop_cart_bilhete = 2131558581;
        public static int shop_cart_palpite = 2131558582;
        public static int toolbar = 2131558584;

        private layout() {
        }
    }

    public static final class menu {
        public static int main = 2131689472;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int beep_1 = 2131886082;
        public static int beep_2 = 2131886083;
        public static int beep_3 = 2131886084;
        public static int beep_4 = 2131886085;
        public static int beep_xylo = 2131886086;
        public static int cha_ching = 2131886087;
        public static int tap_hollow = 2131886090;

        private raw() {
        }
    }

    public static final class string {
        public static int _1 = 2131951616;
        public static int _1_quantidade_de_n_meros_apostados = 2131951617;
        public static int _2 = 2131951618;
        public static int _3 = 2131951619;
        public static int _4 = 2131951620;
        public static int _5 = 2131951621;
        public static int aceito = 2131951649;
        public static int acessar = 2131951650;
        public static int action_settings = 2131951651;
        public static int aleat_rio = 2131951652;
        public static int alterar_senha = 2131951653;
        public static int aplicacao = 2131951655;
        public static int aposta = 2131951656;
        public static int apostar = 2131951657;
        public static int app_name = 2131951658;
        public static int atencao = 2131951660;
        public static int atualizando_app = 2131951661;
        public static int atualizar_imagens = 2131951662;
        public static int baixar_nova_versao = 2131951663;
        public static int bilhete_tradicional = 2131951664;
        public static int buscar = 2131951674;
        public static int buscar_bilhetes = 2131951675;
        public static int combinada = 2131951680;
        public static int conectado_com_sucesso = 2131951681;
        public static int conectar_impressora = 2131951682;
        public static int conexao_duplicada = 2131951683;
        public static int conexao_fechada = 2131951684;
        public static int configuracoes = 2131951685;
        public static int confirma_o_de_envio_do_jogo = 2131951686;
        public static int continuar = 2131951687;
        public static int d_dupla = 2131951689;
        public static int efetuar_logout = 2131951690;
        public static int enviar = 2131951691;
        public static int erro_conexao = 2131951692;
        public static int extrato = 2131951697;
        public static int finalizar_aposta = 2131951700;
        public static int hello_blank_fragment = 2131951701;
        public static int impressora = 2131951704;
        public static int incluir_aposta = 2131951705;
        public static int informe_o_valor_da_aposta = 2131951706;
        public static int inicio = 2131951707;
        public static int jogar = 2131951709;
        public static int label_aposta = 2131951710;
        public static int label_celular = 2131951711;
        public static int label_consultar_ultima_transacao = 2131951712;
        public static int label_cpf = 2131951713;
        public static int label_cpf_apostador = 2131951714;
        public static int label_creditos = 2131951715;
        public static int label_data = 2131951716;
        public static int label_data_emissao = 2131951717;
        public static int label_data_final = 2131951718;
        public static int label_data_inicial = 2131951719;
        public static int label_data_sorteio = 2131951720;
        public static int label_dezenas_escolhidas = 2131951721;
        public static int label_modalidade = 2131951722;
        public static int label_modalidade_dezena = 2131951723;
        public static int label_nr_transacao = 2131951724;
        public static int label_palpites = 2131951725;
        public static int label_pendentes = 2131951726;
        public static int label_premios = 2131951727;
        public static int label_prognostico = 2131951728;
        public static int label_requisicao = 2131951729;
        public static int label_sorteio = 2131951730;
        public static int label_switch_automatico = 2131951731;
        public static int label_teimosinha = 2131951732;
        public static int label_termo_de_uso_produto = 2131951733;
        public static int label_tipo = 2131951734;
        public static int label_total_shop_cart = 2131951735;
        public static int label_valor = 2131951736;
        public static int label_valor_apostado = 2131951737;
        public static int lb_voltar = 2131951738;
        public static int ler_qrcode = 2131951739;
        public static int limpar = 2131951740;
        public static int limpar_carrinho = 2131951741;
        public static int limpar_cartela = 2131951742;
        public static int logging_from_another_device = 2131951743;
        public static int login = 2131951744;
        public static int loterias = 2131951745;
        public static int n_o_aceito = 2131951886;
        public static int nao_carregou_startup_info = 2131951887;
        public static int nao_enviar = 2131951888;
        public static int navigation_drawer_close = 2131951889;
        public static int navigation_drawer_open = 2131951890;
        public static int pagamento_de_premios = 2131951902;
        public static int palpites = 2131951903;
        public static int password = 2131951904;
        public static int paybet = 2131951910;
        public static int pr_ximo_sorteio = 2131951911;
        public static int prazo_encerrado = 2131951912;
        public static int pre_acerto = 2131951913;
        public static int prezado_apostador_leia_o_presente_termos_e_condi_es_antes_de_come_ar_a_apostar_na_loteria_de_progn_stico_troco_da_sorte = 2131951915;
        public static int recarregar_aplicacao = 2131951916;
        public static int recovery_password = 2131951917;
        public static int resultados = 2131951918;
        public static int resumo_dia = 2131951919;
        public static int revenda = 2131951920;
        public static int sair = 2131951921;
        public static int salvar = 2131951922;
        public static int seguranca = 2131951927;
        public static int senha = 2131951928;
        public static int shopping_cart = 2131951929;
        public static int sigla_combinada = 2131951932;
        public static int sigla_modalidade_M = 2131951933;
        public static int sigla_modalidade_c = 2131951934;
        public static int sigla_modalidade_d = 2131951935;
        public static int sigla_modalidade_dd = 2131951936;
        public static int sigla_modalidade_td = 2131951937;
        public static int sobre = 2131951938;
        public static int super25 = 2131951941;
        public static int t_terno = 2131951942;
        public static int teimosinhas = 2131951943;
        public static int tentar_novamente = 2131951944;
        public static int terminal = 2131951945;
        public static int todos = 2131951946;
        public static int transa_es = 2131951947;
        public static int transacoes = 2131951948;
        public static int trocar_senha = 2131951949;
        public static int url_principal = 2131951950;
        public static int valor = 2131951953;
        public static int venda_credito = 2131951954;
        public static int vender = 2131951955;
        public static int vender_credito = 2131951956;
        public static int versao_atualizada = 2131951957;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2132017163;
        public static int AppTheme_AppBarOverlay = 2132017164;
        public static int AppTheme_NoActionBar = 2132017165;
        public static int AppTheme_PopupOverlay = 2132017166;
        public static int DefaultButtonCartela = 2132017447;
        public static int DefaultButtonListagem = 2132017448;
        public static int DefaultButtonPremiosGrid = 2132017449;
        public static int DefaultButtonPremiosSorteio = 2132017450;
        public static int NavigationTheme = 2132017471;
        public static int SplashTheme = 2132017596;
        public static int labelComponent = 2132018312;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] Options = {2130969830, 2130969877};
        public static int Options_titleText = 0;
        public static int Options_valueColor = 1;

        private styleable() {
        }
    }

    public static final class xml {
        public static int filepaths = 2132148224;
        public static int permissao_http = 2132148225;

        private xml() {
        }
    }

    private R() {
    }
}
