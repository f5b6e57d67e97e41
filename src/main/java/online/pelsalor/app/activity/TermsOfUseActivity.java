/*
 * Shows a fixed Turkish-language terms and privacy text on a screen with an app bar. In onCreate
 * it inflates the layout, lets ButterKnife fill the three annotated view fields, installs the
 * layout's toolbar as the support action bar with an up arrow, and sets a right margin on the
 * title view from a dimension resource. It then puts the whole text into the text view. The steps
 * must run in order: the layout has to exist before binding and before the toolbar lookup, and
 * getSupportActionBar returns the bar only after setSupportActionBar has run. The code here reads
 * nothing from the intent or the saved state, so the screen looks the same every time it is
 * created.
 */
package online.pelsalor.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import online.pelsalor.app.R;

/**
 * A display-only screen whose whole behaviour lives in onCreate; it adds no menu handling or
 * lifecycle overrides of its own beyond what BaseActivity provides.
 */
public class TermsOfUseActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate from the view with id toolbar; the field must stay
     * non-private and non-static for the generated binder to assign it, and it is null until bind
     * runs.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * The view that receives the full terms text in onCreate; like the other bound fields it is
     * assigned only by ButterKnife.bind, so reading it before that call gives null.
     */
    @BindView(R.id.text)
    TextView text;

    /**
     * Must be a direct child of the Toolbar in activity_terms_of_use, because onCreate casts its
     * layout params to Toolbar.LayoutParams; moving it under another parent would make that cast
     * throw ClassCastException.
     */
    @BindView(R.id.title)
    TextView title;

    /**
     * Runs the full setup once per creation, including re-creation after a rotation, which repeats
     * every step and sets the same text again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calling the superclass first lets BaseActivity and AppCompat finish their own setup
        // before this class inflates views and installs an action bar.
        super.onCreate(savedInstanceState);
        // Inflating the layout here is what gives ButterKnife and findViewById something to
        // search; if the order were swapped, required bindings would fail with an exception
        // because no view with those ids exists yet.
        setContentView(R.layout.activity_terms_of_use);

        // Binding after setContentView assigns toolbar, text and title from the inflated hierarchy
        // in one pass; each is a required binding, so a layout lacking any of the three ids makes
        // this call throw instead of leaving a null field.
        ButterKnife.bind(this);
        // Looks up the same id that the toolbar field was bound to, so both refer to one view
        // instance; from here on, the activity's title and up arrow are drawn inside that toolbar.
        setSupportActionBar(findViewById(R.id.toolbar));
        // getSupportActionBar is non-null only because setSupportActionBar ran on the line before;
        // calling these two setters before that line would dereference null.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Makes the toolbar show the up arrow as its navigation icon; what a tap on it does
        // depends on the activity's up-navigation handling, not on this line.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The cast is valid only while title's parent is the Toolbar; Toolbar.LayoutParams extends
        // MarginLayoutParams, which is what makes setMargins available on the next line.
        Toolbar.LayoutParams lp = (Toolbar.LayoutParams) title.getLayoutParams();
        // setMargins takes left, top, right, bottom, so only the right (end-side) margin is set
        // and the others become zero, overwriting any left, top or bottom margins from the XML.
        // getDimension returns pixels as a float, and the int cast truncates toward zero. For
        // example, a resource that resolves to 12.6 px gives a 12 px margin. Any other layout or
        // code that reads this dimension resource gets the same value.
        lp.setMargins(0, 0, (int) getResources().getDimension(R.dimen.register_activity_title_margin), 0);
        // Handing the modified params back to the view requests a new layout pass, so the new
        // margin is used in the next measure and layout instead of waiting for some unrelated
        // relayout.
        title.setLayoutParams(lp);
        // The text is a Java literal rather than a string resource, so it ignores the device
        // locale and resource qualifiers and always shows the same words. Runs of "\n" produce
        // blank vertical gaps between sections, and \" inside the literal shows a straight
        // quotation mark while the curly quotes are stored as-is. Because every piece is a
        // compile-time constant, the compiler folds them into one string constant. A class-file
        // constant is limited to 65,535 bytes of modified UTF-8, and Turkish letters such as ş, ğ
        // or İ each take two bytes, so adding a lot of text here can stop compilation.
        text.setText("TERMS & CONDITIONS\n" +
                "\n" +
                "Ulusunuz, göreviniz, yaşınız, cinsiyetiniz ne olursa olsun hayatınızdaki en önemli şeyin iletişim gizliliği olduğunu çok iyi biliyoruz. Biz en önemli şeyi korumayı kendimize görev edindik. Geliştirdiğimiz güvenli iletişim uygulaması ile kullanıcılarımıza sistemin dışına çıkma imkanı sunuyoruz. \n" +
                "\n" +
                "Vadettiğimiz şey iletişim güvenliğiniz ve gizliliğiniz. \n" +
                "\n" +
                "Ürün bedavaysa asıl ürün sizsiniz!\n" +
                "Size, “mesajlarınızı saklamayacağız, resimlerinizi kimse göremeyecek ve sırrınız sırrımız” gibi sözler vererek güven oluşturmaya çalışmıyoruz. Biz sizin mesajlarınızla, kişiliğinizle ve kiminle iletişim kurduğunuzla hiç ilgilenmiyoruz. \n" +
                "\n" +
                "Hizmetlerimiz:\n" +
                "Guardian Public: Genel kullanıma açık bulut tabanlı iletişim hizmeti.\n" +
                "Guardian Pro: Profesyoneller için tasarlanmış, yerleşik sunuculu iletişim hizmeti. Görev Yöneticisi, Anket ve Pano özellikleri ile güvenliğinizi sağlarken iş yaşamınızı kolaylaştırmak ve verimliliğinizi arttırmak için geliştirildi. \n" +
                "\n" +
                "Guardian Pro ile tüm iletişiminiz tamamen kendi kontrolünüz altında\n" +
                "Dünyada tek olan bir hizmet olarak tüm sistemi sizin güvenli sunucularınız üzerine kuruyor ve iletişiminizi bu sunucular üzerinden kurmanızı sağlıyoruz.\n" +
                "\n" +
                "Örnek Yazılım, “Guardian Public” iletişim sistemi kullanan tüm kullanıcılara güvenli mesajlaşma, dosya paylaşma ve İnternet üzerinden sesli ve görüntülü arama yapma gibi imkanı sunar.\n" +
                "“Guardian Pro” iletişim sistemi kullanan tüm kullanıcılara güvenli mesajlaşma, dosya paylaşma ve İnternet üzerinden sesli ve görüntülü arama yapma gibi imkanı sunar. \n" +
                "\n" +
                "Sistemlerimizi satın alarak, public bulut sunucusu veya kendi sunucunuz üzerinden uygulamamıza erişerek veya uygulamalarımızı, hizmetlerimizi, özelliklerimizi, yazılımlarımızı ya da İnternet sitemizi (toplu olarak \"Hizmetler\") kullanarak Hizmet Koşullarımızı (\"Koşullar\") kabul etmiş olursunuz.\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "Hizmetlerimiz hakkında\n" +
                "Kayıt: Size en iyi hizmeti sunabilmemiz için uygulamamıza doğru bilgilerle kaydolmalı, güncel cep telefonu numaranızı vermeli ve bu numarayı değiştirmeniz durumunda numaranızı güncellemelisiniz. Bizden veya üçüncü taraf servis sağlayıcılarımızdan, uygulamamıza kaydolmanızı ve giriş yapmanızı sağlayacak kodların yer aldığı kısa mesajlar almayı kabul edersiniz.\n" +
                "Adres Defteri: Sizi sevdiklerinizle buluşturabilmemiz için Guardian kullanıcılarının ve cep telefonunuzun adres defterinde bulunan diğer kişilerin telefon numaralarını düzenli olarak sağlarsınız. Hizmetlerimizi sağlamamıza olanak sunmak için bize bu numaraları verme yetkisine sahip olduğunuzu onaylarsınız. Bu numaralar sizin Guardian kişilerim listenizi oluşturmak için kullanılır. \n" +
                "Yaş: Hizmetlerimizi kullanmak için minimum 13 yaşında veya ebeveyn onayı olmadan Hizmetlerimizi kullanma yetkisine sahip olmak için bulunduğunuz ülkedeki kanunların zorunlu kıldığı yaşta olmalısınız. Yürürlükteki yasalar çerçevesinde Hizmetlerimizi kullanmak için gerekli minimum yaşta olmanın yanı sıra, ülkenizde Koşullarımızı kabul etmek için gerekli yaşa gelmediyseniz ebeveyninizin veya vasinizin sizin adınıza Koşullarımızı kabul etmesi gerekir.\n" +
                "Cihazlar ve Yazılımlar: Hizmetlerimizi kullanmak için belirli cihazlara, yazılımlara ve veri bağlantılarına sahip olmanız gerekir. Aksi halde hizmetlerimizi sağlamamız mümkün değildir. Hizmetlerimizi kullandığınız sürece size en iyi kullanıcı deneyimini yaşatabilmemiz için otomatik olanlar dahil olmak üzere hizmetlerimizdeki güncellemelerin yüklenmesine ve indirilmesine onay verirsiniz. Bu yazılımlar Guardian uygulamasının güncellemelerini içermektedir.\n" +
                "Ücretler ve Vergiler: Hizmetlerimizi kullanımınızla ilişkili olarak operatörünüzün veri paketlerinin yanı sıra diğer ücret ve vergilerden de tamamen siz sorumlu olursunuz. Uygulanabilir vergiler dahil olmak üzere hizmetlerimiz için sizden ücret alacağız. Siparişleri istediğiniz zaman reddedebilir, iptal edebilir ve üyeliğinizi sonlandırabilirsiniz. Aynı şekilde bizde siparişlerinizi makul sebeplerle reddedilir ve iptal edebiliriz. Yasaların gerektirmediği takdirde Hizmetlerimizin sonlandığı taktirde size geçmişe veya o döneme ait para iadesi yapmayız.\n" +
                "Veri Tüketimi: Diğer Guardian kullanıcıları ile yapacağınız veri transferleri, sesli ve görüntülü aramalar wifi veya GSM operatörünüz üzerinden veri kullanımına sebep olur. Bu ücretler ve vergileri dahil olmak üzere tamamen sizin sorumluluğunuzdadır.\n" +
                "Kısıtlanan Alanlarda Kullanım: Yazılı, sesli ve görüntülü iletişimin kısıtlandığı bölgelerde de size kesintisiz iletişim sağlamak için çalışıyoruz. Kullanımda olduğunuz ülke kısıtlamalarından kaynaklı iletişim problemleri olabilir. Böyle bir engelleme ile karşılaşılması durumunda (internetin tamamen kapatılması hariç) kısıtlamayı mümkün olan en kısa sürede aşarak size kesintisiz iletişim hizmeti vermeye devam edeceğiz. Bunun mümkün olmaması durumunda sizi bilgilendireceğiz.\n" +
                "Güvenlik ve Gizlilik: Guardian, gizliliğiniz için geliştirilmiştir. Gizlilik politikamız kapsamında paylaştığınız her türlü veri hiçbir şekilde amacı dışında kullanılmaz, paylaşılmaz ve satılmaz. Kullanıcılarımızın bilgileri (konumları, trafik bilgisi, kişiler listesi ve diğer verileri) herhangi bir yasal veya yasal olmayan sebeple, herhangi bir hükümet, ajans ve servisle hiçbir koşul altında paylaşılmaz. Kullanıcılarımızın bilgileri hiçbir koşul altında işlenmez veya profil analizleri yapılmaz. Kullanıcı bilgileri reklam firmalarıyla paylaşılmaz ve satılmaz. Kullanıcılar kişisel verileri hakkında bilgi isteme hakkına sahiptir.\n" +
                "Guardian'a veya Kullanıcılarımıza Zarar Verilmesi: Hizmetlerimizi izin verilmeyen veya yetkisiz biçimlerde ya da bize, hizmetlerimize, sistemlerimize, kullanıcılarımıza veya başkalarına yük olacak, olumsuz etkide bulunacak veya zarar verecek bir şekilde, Hizmetlerimizle ilişkili olarak erişme, kullanma, kopyalama, uyarlama, değiştirme, türetilmiş çalışmalar hazırlama, dağıtma, lisans verme, alt lisans verme, aktarma, sergileme, ifa etme ve başka herhangi bir şekilde istismar etme (ve başkalarının bunları yapmasına yardımcı olma) eylemlerinde bulunmamalısınız ve başkalarının bu tür eylemlerde bulunmasına yardımcı olmamalısınız; ayrıca doğrudan veya otomatikleştirilmiş yöntemler dahil olmak üzere: (a)Hizmetlerimize ilişkin ters mühendislik uygulama, değiştirme, üzerinde değişiklik yapma, türetilmiş çalışmalar oluşturma, kaynak koda dönüştürme ve kaynak kod çekme eylemlerinde bulunmamalısınız; (b)Hizmetlerimiz üzerinden veya Hizmetlerimize virüs veya zararlı bilgisayar kodları göndermemeli, depolamamalı ve iletmemelisiniz; (c)Hizmetlerimize veya sistemlerimize yetkisiz erişim sağlamamalı ve sağlamaya çalışmamalısınız; (d)Hizmetlerimizin bütünlüğünü veya performansını kesintiye uğratmamalı ve aksatmamalısınız; (e)yetkisiz veya otomatik yollardan Hizmetlerimiz için hesaplar oluşturmamalısınız; (f) kullanıcılarımızın bilgilerini veya kullanıcılarımız hakkındaki bilgileri izin verilmeyen veya yetkisiz herhangi bir yoldan toplamaya çalışmamalısınız; (g) Hizmetlerimizi satmamalı, tekrar satmamalı, kiraya vermemeli veya Hizmetlerimiz için ücret almamalısınız veya (h)Hizmetlerimizi aynı anda birden fazla cihaz tarafından kullanılabilecekleri bir ağda dağıtmamalı ve erişilebilir hale getirmemelisiniz. Bu eylemlerden herhangi birinin teşebbüsü tespit edildiği taktirde para iadesi yapılmaksızın hizmetiniz durdurulacak ve İsviçre hukuku esas alınarak ve Zürih mahkemelerinde hukuki süreç başlatılacaktır. \n" +
                "Hesabınızı Güvende Tutmak: Mobil cihazınızı ve Guardian hesabınızı güvende tutmaktan siz sorumlusunuz ve hesabınızın veya hizmetlerimizin yetkisiz kullanımı veya güvenlik ihlali durumlarından bizi en kısa sürede haberdar etmelisiniz. \n" +
                "Haklarınız: Guardian hesabınız için veya hizmetlerimiz aracılığıyla sunduğunuz bilgiler üzerinde hiçbir şekilde hak talep etmez.\n" +
                "Örnek Yazılım Hakları: Hizmetlerimizle ilişkili tüm telif hakları, markalar, alan adları, logolar, ticari takdim şekilleri, ticari sırlar, patentler ve diğer fikri mülkiyet hakları bize aittir. Açık iznimizi almadıkça ve genel marka kurallarına uygun olanlar haricinde telif haklarımızı, markalarımızı, alan adlarımızı, logolarımızı, ticari takdim şekillerimizi, patentlerimizi veya diğer fikri mülkiyet haklarımızı kullanamazsınız. \n" +
                "Örnek Yazılıma Verdiğiniz Lisans: Temel iletişim hizmetlerimizi sağlayacak izinler haricinde Kullanıcılarımızdan hiçbir şekilde yüklediğiniz, sunduğunuz, depoladığınız, gönderdiğiniz veya aldığınız bilgileri (içerikler dahil) kullanması, yeniden üretmesi, dağıtması, türevlerini oluşturması, sergilemesi ve ifa etmesi için bir lisans talep edilmemektedir. Temel hizmetlerin yürütülmesi için verilen lisans ile verdiğiniz haklar, Hizmetlerimizin yürütülmesi ve sağlanması (ör. profil resminizi ve durum mesajınızı göstermemize, son görülme tarihinizi göstermemize, mesajlarınızı iletmemize, teslim edilmemiş mesajlarınızı teslim etmeye çalıştığımız süre zarfında belli bir süre boyunca kriptolu şekilde sunucularımızda depolamamıza ve Gizlilik Politikamızda açıklanan diğer özellikleri sunmamıza izin vermeniz)  kapsamında sınırlı bir amaç içindir.\n" +
                "Örnek Yazılım’ın Size Verdiği Lisans: Kullanım koşullarımıza tabi ve uygun olmak şartıyla, size hizmetlerimizi kullanmanız için sınırlı, geri alınabilen, münhasır olmayan, alt lisans atanamayan ve devredilemeyen bir lisans veririz. Bu lisans sadece Hizmetlerimizi Koşullarımızda izin verilen şekilde kullanmanıza olanak verme amacı taşır. Size açıkça verilmiş olan lisans ve haklar haricinde, size dolaylı veya başka bir şekilde herhangi bir lisans veya hak verilmemektedir.\n" +
                "Sorumlulukların Reddi: Kullanıcıların Guardian güvenli iletişim uygulamasını kullanım amaçları tamamen kendi sorumluluğundadır. Örnek Yazılım kullanıcılar arasında yapılan konuşmaların, paylaşımların ve sesli/görüntülü iletişimlerin içeriğini izlemez ve analiz etmez. Kullanıcılar arasında yapılan iletişim sonrasında yaşanabilecek yasal olmayan bir durumum gerçekleşmesi halinde hiçbir ülke yasasına karşı hiçbir koşul ve şart altında sorumluluk kabul etmez. HİZMETLERİMİZİ KULLANIRKEN RİSKLERİN SORUMLULUĞUNU BİZZAT ÜSTLENİRSİNİZ VE AŞAĞIDAKİ SORUMLULUK RETLERİNE TABİ OLURSUNUZ. HİZMETLERİMİZİ HER TÜRLÜ TİCARETE ELVERİŞLİLİK, BELİRLİ BİR AMACA UYGUNLUK, MÜLKİYET, İHLAL ETMEME, BİLGİSAYAR VİRÜSÜ VE DİĞER ZARARLI KODLARI İÇERMEME GARANTİLERİ DAHİL VE BUNLARLA SINIRLI OLMAMAK ÜZERE AÇIK VEYA ZIMNİ HERHANGİ BİR GARANTİ VERMEKSİZİN, \"OLDUĞU GİBİ\" SAĞLARIZ. TARAFIMIZCA SAĞLANAN HERHANGİ BİR BİLGİNİN DOĞRU, EKSİKSİZ VEYA FAYDALI OLDUĞUNU; HİZMETLERİMİZİN FAAL, HATASIZ, GÜVENLİ VEYA EMNİYETLİ OLACAĞINI VEYA HİZMETLERİMİZİN KESİNTİSİZ, GECİKMESİZ VEYA KUSURSUZ ŞEKİLDE ÇALIŞACAĞINI GARANTİ ETMEYİZ. KULLANICILARIMIZIN HİZMETLERİMİZİ YA DA HİZMETLERİMİZİN SAĞLADIĞI ÖZELLİK, HİZMET VE ARAYÜZLERİ NASIL VEYA NE ZAMAN KULLANDIĞINI KONTROL ETMEYİZ VE BUNLARI KONTROL ETME YÜKÜMLÜLÜĞÜMÜZ BULUNMAMAKTADIR. KULLANICILARIN VEYA DİĞER ÜÇÜNCÜ TARAFLARIN EYLEMLERİNDEN YA DA BİLGİLERİNDEN (İÇERİKLER DAHİL) SORUMLU TUTULAMAYIZ VE BUNLARI KONTROL ETME YÜKÜMLÜLÜĞÜMÜZ BULUNMAMAKTADIR. BİZİ, BAĞLI KURULUŞLARIMIZI, İŞTİRAKLERİMİZİ, ŞİRKETİMİZİN VE BU ŞİRKETLERİN DİREKTÖRLERİNİ, GÖREVLİLERİNİ, ÇALIŞANLARINI, ORTAKLARINI VE ARACILARINI (TOPLU OLARAK “ÖRNEK YAZILIM TARAFLARI\") HER TÜRLÜ TALEP, ŞİKAYET, DAVA KONUSU, UYUŞMAZLIK VEYA İHTİLAFTAN (TOPLU OLARAK \"TALEP\") VE HERHANGİ BİR ÜÇÜNCÜ TARAFA KARŞI TALEBİNİZ İLE İLGİSİ YA DA BAĞLANTISI BULUNAN VEYA BU İDDİANIZDAN KAYNAKLANAN HER TÜRLÜ BİLİNEN VE BİLİNMEYEN ZARARDAN İBRA EDERSİNİZ. HERHANGİ BİR YARGI BÖLGESİNİN GEÇERLİ BENZER BİR MEVZUAT YA DA YASASI KAPSAMINDAKİ TÜM HAKLARINIZDAN FERAGAT EDERSİNİZ.\n" +
                "Sorumluluğun sınırlandırılması: ÖRNEK YAZILIM, tarafları veya hizmetlerimizle ilişkili, bunlardan kaynaklanan veya herhangi bir şekilde bunlarla bağlantılı bir kayıp, özel, doğrudan veya dolaylı rastlantısal zarardan, bu zararın meydana gelme olasılığı tarafımızca açıklanmış olsa dahi, size karşı hiçbir şekilde yükümlü olmayacağız. \n" +
                "Tazminat: Haklarımızla ilgili ya da bağlantılı olan veya bunlardan kaynaklanan her türlü yükümlülük, zarar, kayıp ve masraftan (makul hukuki ücretler ve giderler dahil) Örnek Yazılım, taraflarının zarar görmesini engelleyeceksiniz ve oluşabilecek zararları tazmin edeceksiniz: (a) Hizmetlerimizde sağladığınız bilgiler dahil olmak üzere Hizmetlerimize erişiminiz ya da Hizmetlerimizi kullanımınız; (b) Koşullarımızı ihlal etmeniz veya bu yöndeki iddialar veya (c) tarafınızca yapılan gerçeğe aykırı beyanlar. Herhangi bir ihlalin savunulmasında veya hukuki sürecin karara bağlanmasında tamamen talep ettiğimiz şekilde bizimle iş birliği yapacaksınız.\n" +
                "İhtilafların çözümü ve Tabi Olunan Hukuk: Hem Koşullarımız hem de kanun hükümlerindeki çelişkilere bakılmaksızın ve mahkemede veya tahkimde olması fark etmeksizin Örnek Yazılım ile aranızda çıkabilecek her türlü ihtilaf İsviçre hukukuna tabidir.\n" +
                "Hizmetlerimizin erişilebilirliği ve feshi: Hizmetlerimizin Erişilebilirliği. Hizmetlerimiz bakım, onarım, güncelleme veya ağ ya da ekipman arızaları gibi durumlar dahil olmak üzere farklı sebeplerle kesintiye uğrayabilir. Belirli özellikler ve belirli cihaz veya platformlar için sunduğumuz destek dahil olmak üzere Hizmetlerimizi mücbir sebepler ile kısmen veya tamamen durdurabiliriz. Doğa olayları ve diğer mücbir sebepler gibi kontrolümüz dışındaki olaylar Hizmetlerimizi etkileyebilir.\n" +
                "Fesih: Hizmetlerimize erişiminiz ya da Hizmetlerimizi kullanımınızı istediğimiz zaman ve Koşullarımızın özünü veya lafzını ihlal etmeniz veya biz, kullanıcılarımız ya da başkaları için zarar, risk veya yasal süreçlere maruz kalma tehlikesi teşkil etmeniz gibi herhangi bir nedenle değiştirebilir, durdurabilir veya feshedebiliriz. Aşağıdaki hükümler, Örnek Yazılım ile ilişkinizin feshedilmesinden sonra da geçerliliğini sürdürecektir: \"Lisanslar,\" \"Sorumlulukların Reddi,\" \"Sorumluluğun Sınırlandırılması,\" \"Tazminat,\" \"İhtilafların Çözümü,\" \"Hizmetlerimizin Erişilebilirliği ve Feshi,\" “Diğer”.\n" +
                "\n" +
                "\n" +
                "Diğer\n" +
                "Sizinle aramızda karşılıklı olarak ifa edilen bir sözleşmede aksi belirtilmediği sürece; Koşullarımız, sizinle Örnek Yazılım ve Hizmetlerimiz hakkında aramızdaki sözleşmenin tamamını oluşturur ve önceki tüm sözleşmelerin yerine geçer.\n" +
                "Koşullarımız ve yeni ek koşullar arasında olabilecek bir ihtilaf durumunda gelecekte Hizmetlerimizin bazı kısımları için bu ek koşulları kabul etmenizi isteyebiliriz. \n" +
                "Hizmetlerimiz, dağıtımının ya da kullanımının yerel yasaları ihlal edeceği veya bizi başka bir ülkedeki düzenlemelere tabi kılacağı herhangi bir ülkeye dağıtılamaz ve bu ülkelerde kullanılamaz. Hizmetlerimizi herhangi bir ülkede kısıtlama hakkımız saklıdır.\n" +
                "Koşullarımız Türkçe dilinde yazılmıştır. Diğer dillere yapılan çeviriler sadece kullanım kolaylığı sağlamak amacıyla sunulmaktadır. Koşullarımızın herhangi bir çevirisinin Türkçe yazılmış metinle çelişmesi halinde, Türkçe metin geçerlidir.\n" +
                "Koşullarımızda yapılacak herhangi bir değişiklik veya feragat için açık onayımız gerekir.\n" +
                "Bu koşulları değiştirebilir veya güncelleyebiliriz. Koşullarımızda yapılan değişikliklerle ilgili olarak sizi bilgi mesajı göndererek bilgilendireceğiz. Hizmetlerimizi kullanmaya devam etmeniz, Koşullarımızı değiştirilmiş haliyle kabul ettiğiniz anlamına gelir. Koşullarımızı değiştirilmiş haliyle kabul etmezseniz Hizmetlerimizi kullanmayı bırakmanız gerekir. \n" +
                "Koşullarımız kapsamındaki haklarınızın veya yükümlülüklerinizin hiçbirini, önceden tarafımızdan yazılı onayımızı almaksızın başkasına devredemezsiniz.\n" +
                "Koşullarımızdaki hiçbir husus, yasalarla uyumlu hareket etmemizi engellemeyecektir.\n" +
                "Bu belgede belirtilenlerin haricinde, Koşullarımız, herhangi bir üçüncü tarafın lehine hak sağlamaz.\n" +
                "Koşullarımızdan herhangi birini belirli bir süre boyunca ifa edemememiz, ondan geçici veya tamamen feragat ettiğimiz olarak değerlendirilmeyecektir.\n" +
                "Bu Koşulların herhangi bir hükmünün yasadışı, geçersiz veya herhangi bir nedenle uygulanamaz kabul edilmesi halinde, söz konusu hüküm Koşullarımızdan ayrı tutulacaktır ve geri kalan hükümlerin geçerliliğini ve uygulanabilirliğini etkilemeyecektir.\n" +
                "Tarafımızca size açık bir şekilde verilmemiş tüm haklar tarafımızca saklı tutulmaktadır. Bazı yargı alanlarında bir tüketici olarak yasal haklarınız bulunabilir ve koşullarımız, sözleşme ile feragat edilemeyecek bu yasal tüketici haklarınızı sınırlama amacı taşımamaktadır. Kurallarımızın bulunduğunuz bölgedeki yasalarla çelişmesi halinde hizmetlerimizin kullanımını gönüllü olarak sonlandırmalısınız.  Sonlandırmadığınız taktirde yerel yasalarla olan çelişkiler tamamen sizin sorunluluğunuzda olur. Bu durumda Örnek Yazılım yerel hiçbir genel veya tüketici hakkınızdan sorumlu tutulamaz.\n" +
                "Örnek Yazılım ve Hizmetlerimiz hakkındaki görüşleriniz ve diğer önerileriniz siz değerli kullanıcılarımıza en iyi hizmeti sunabilmemiz için her zaman çok önemlidir, ancak sizin bu görüş ve önerileri bize zorunlu olarak sunma yükümlülüğünüz olmadığı gibi, bizim de görüş ve önerilerinizi kullandığımız takdirde size bir bedel ödeme yükümlülüğümüz olmayacağını kabul edersiniz.\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "Topladığımız Bilgiler: (Guardian Public) Bulut tabanlı hakla açık hizmetlerimizi yürütme ve sunma esnasında Örnek Yazılım belirli bilgileri alır veya toplar. Ürünlerimizi ve Hizmetlerimizi yüklediğiniz, kullandığınız ve hizmetlerimize eriştiğiniz durumlar buna dahildir. Bu bilgiler hiçbir şart altında görüntülenmez, analiz edilmez ve 3. Kişiler ile amacı dışında paylaşılmaz.\n" +
                "Sizin Sağladığınız Bilgiler\n" +
                "Hesap Bilgileriniz: Guardian hesabı oluşturmak için cep telefonu numaranızı verirsiniz. Hizmetlerimizi kullananlar ve diğer kişileriniz dahil olmak üzere mobil cihazınızın adres defterinde bulunan telefon numaralarını bize düzenli olarak sağlarsınız. Bize bu numaraları verme yetkisine sahip olduğunuzu onaylarsınız. Hesabınıza ayrıca bir profil adı, profil resmi ve durum mesajı gibi farklı bilgiler de ekleyebilirsiniz. Bu bilgiler ile ilişki içinde olduğunuz diğer Guardian kullanıcıları iletişim kurmanızı sağlarız.\n" +
                "Mesajlarınız: Mesajlarınız (sohbetleriniz, fotoğraflarınız, videolarınız, sesli mesajlarınız, dosyalarınız ve konum paylaşım bilgileriniz dahil) siz izin verdiğiniz sürece veya tarafımızca belirlenen maksimum süre boyunca sunucularımızda kriptolu olarak saklanır. Ayrıca, Hizmetlerimizde uçtan uca şifreleme işlevini sunarız. Bu işlev sürekli açıktır. Uçtan uca şifreleme, hem bizim hem de üçüncü tarafların okumasını önlemek amacıyla mesajlarınızın şifrelendiği anlamına gelir. Mesajlarınız hiçbir zaman kriptosuz olarak internet ağında ve sunucumuzda dolaşmaz. Ayrıca güvenliğinizi arttırmak için bulunduğunuz ağı dinleyen izinsiz kişilere ve cihazınızın veya gsm sim kartınızın kopyalanması ile gizliliğinize karşı zararlı olabilecek aksiyonlara karşı özel ek güvenlik önlemleri sağlarız. \n" +
                "Bağlantılarınız: Başkalarıyla iletişim kurma biçiminizi düzenlemenizi kolaylaştırmak amacıyla sizin için özel gruplar ve listeler oluşturabiliriz. Siz de, gruplar ve toplu mesaj listeleri oluşturabilir, anons yapabilir veya başkalarının oluşturduğu grup ve listelere katılabilir ya da kişi listenizdekiler tarafından eklenebilirsiniz.\n" +
                "Müşteri Desteği: Bize hizmetlerimizi kullanma biçiminizle ilgili öneriler sağlayabilirsiniz. Ayrıca, size müşteri hizmetleri sunabilmemiz için bizimle iletişim bilgilerinizi paylaşabilirsiniz. Örneğin, bize uygulamamızın geliştirilmesi için istekler, performansıyla veya diğer konularla ilgili bilgiler içeren bir e-posta gönderebilirsiniz. Size mümkün olan en kısa sürede cevap vereceğiz ancak cevap verme mecburiyetimiz bulunduğu anlamına gelmemektedir.\n" +
                "Kullanım ve Kayıt Bilgileri: Hizmetle ilgili bilgilerinin yanı sıra cihaz tanı ve performans bilgilerini de toplanabilir. Buna kullanım bilgileriniz Hizmetlerimizi nasıl kullandığınız, (içerikleri hariç olmak üzere) günlük oturum açma ve süresi ile ilgili istatistiksel bilgiler vb., çökme bildirimi; performans kayıtları ile raporları dahildir. Bu bilgiler sadece sizin kullanıcı deneyimizini arttırmak için kullanılır. Hiçbir koşul altında paylaşılmaz veya satılmaz. \n" +
                "İşlem Bilgileri: Hizmetlerimiz için ödeme yapmanız durumunda uygulama mağazalarından veya ödemenizi işleme alan diğer üçüncü taraflardan ödeme makbuzları gibi bilgi ve onaylar alabiliriz.\n" +
                "Cihaz ve Bağlantı Bilgileri: Hizmetlerimizi yüklediğinizde, kullandığınızda veya Hizmetlerimize eriştiğinizde hizmetlerimizi en iyi şekilde sağlayabilmemiz için cihaza özgü bilgiler toplarız. Buna donanım modeli, işletim sistemi bilgileri, tarayıcı bilgileri, IP adresi, telefon numarası dahil olmak üzere mobil ağ bilgileri ve cihaz tanımlayıcıları gibi bilgiler dahildir. Konum özelliklerimizi kullanmanız durumunda (ör. konumunuzu kişilerinizle paylaşmanız ya da yakındaki veya başkalarının sizinle paylaştığı konumları görüntülemeniz gibi durumlarda) sorun giderme amacıyla (ör. uygulamamızın konum özellikleriyle ilgili sorun yaşıyorsanız) cihaz konum bilgilerini toplarız. Bu bilgilerinizi analiz etmez ve hiçbir koşul altında paylaşılmaz.\n" +
                "Durum Bilgisi: Hizmetlerimizdeki çevrimiçi durumunuz ve durum mesajı değişikliklerinizle ilgili, çevrimiçi olup olmadığınız (\"çevrimiçi durumunuz\"), Hizmetlerimizi en son ne zaman kullandığınız (\"son görülme durumunuz\") gibi bilgileri kişilerinize gösterebilmek için toplarız ve rehberinizdeki Guardian kullanıcılarıyla paylaşırız.\n" +
                "Başkalarının Sizin Hakkınızda Sağladığı Bilgiler: Başkalarının bize sağladığı bilgileri alırız ve bunlar sizin hakkınızdaki bilgileri de içerebilir. Örneğin, tanıdığınız diğer kullanıcılar Hizmetlerimizi kullandığında, mobil adres defterlerinde bulunan telefon numaranızı bize sağlayabilir (aynı şekilde siz de bu kişilerin bilgilerini sağlayabilirsiniz). Bu bilgiler profil bilgileriniz ile ilişkilendirilmez. Kullanım amacı dışında 3. Kişiler ile paylaşılmaz.\n" +
                "Üçüncü Taraf Sağlayıcılar: Hizmetlerimizi yürütmemize, sunmamıza, iyileştirmemize, anlamamıza, özelleştirmemize, desteklememize ve pazarlamamıza yardımcı olmaları için üçüncü taraf sağlayıcılarla çalışırız. Örneğin uygulamalarımızı dağıtmak için GooglePlay Store ve Apple Store ile çalışırız; altyapı, teslim ve diğer sistemlerimizi sağlamak; harita ve yer bilgileri sunmak; ödemeleri işleme almak; insanların Hizmetlerimizi nasıl kullandığını anlamak ve Hizmetlerimizi sunmak ve pazarlamak amacıyla çeşitli şirketlerle çalışırız. Bu sağlayıcılar belirli durumlarda bize sizin hakkınızda bilgiler sağlayabilir. Örneğin uygulama mağazaları, hizmetteki sorunları tanılamamıza ve düzeltmemize yardımcı olmak için bize raporlar gönderebilir.\n" +
                "Bilgileri Nasıl Kullanırız: Sahip olduğumuz tüm bilgileri, Hizmetlerimizi yürütmek, sunmak, iyileştirmek ve özelleştirmek amacıyla kullanırız. Bilgileriniz tamamen sizlere aittir. Kişisel bilgileriniz, kullanımınız, iletişiminiz ve içerikleri hiçbir koşul altında amacı ve bilginiz dışında kullanılmaz, paylaşılmaz veya satılmaz.\n" +
                "Kısıtlamalar: Kullanımda olduğunuz ülkede iletişim özgürlüğünüzü ve gizlilik hakkınızı tehdit edebilecek herhangi bir sebep ile kişisel gizli veya gizli olmayan bilgilerinizin bizden resmi yazı ile istenmesi durumunda, resmi talebe yanıt vermeden önce bu talebi en hızlı şekilde sizinle paylaşacağız. Durumun sizin lehinize olacağı konusunda (Hukuki bir olayda aklanmanızı sağlayacak) sizin tercihiniz ve yazılı onayınız (mail, e-mail, fax) ile bu resmi yetkililer ile bilgileri paylaşabiliriz. "
        );

    }
}
