/*
 * Wraps the app's remote calls as static one-shot helpers. A helper builds a URL through
 * WebService, creates a CommonPresenterImpl with an anonymous CommonView, and starts the request
 * with a fetch method such as getUrlData. Most helpers receive the response as a String, turn it
 * into the target type with a Gson TypeToken, and report through the caller's RxCB as onSucceed or
 * onFailed. No state is shared between calls, so the methods can be called in any order. The
 * comment and comment-like helpers also show toasts and a bonus popup themselves instead of
 * leaving that to the caller.
 */
package com.velvito.stm.util;

import android.text.TextUtils;
import android.view.View;

import com.velvito.stm.entity.BaseBean;
import com.velvito.stm.entity.FinishedProductCollectionEntity;
import com.velvito.stm.entity.FinishedProductDetailEntity;
import com.velvito.stm.entity.FinishedProductEntity;
import com.velvito.stm.entity.FinishedProductProviderEntity;
import com.velvito.stm.entity.FinishedProductRandomEntity;
import com.velvito.stm.entity.FinishedStoneCompEntity;
import com.velvito.stm.entity.MarketActionEntity;
import com.velvito.stm.entity.PageBean;
import com.velvito.stm.entity.RecruitEntity;
import com.velvito.stm.entity.SupplyDemandBannerAdEntity;
import com.velvito.stm.entity.SupplyDemandEntity;
import com.velvito.stm.entity.SupplyDemandType;
import com.velvito.stm.inc.RxCB;
import com.velvito.stonemall.mine.entity.DemandAdEntity;
import com.velvito.stonemall.stone.entity.CompanyStoneEntity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BaseOtherResponse;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.velvito.stonetmall.main.entity.MainImgeEntity;
import com.velvito.stonetmall.main.entity.MarkDetailMainEntity;
import com.velvito.stonetmall.utils.MineChecker;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; each method starts its own presenter, so calls made at the same time do not
 * affect each other.
 */
public class RxRequest {

    /**
     * Fetches the visual configuration and reports it as a ConfigEntity, or fails with an empty
     * message when nothing could be parsed.
     */
    public static void getAppConfig(final RxCB<ConfigEntity> cb) {
        String urlPrefix = WebService.getAppVisualConfig();
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        // The TypeToken subclass keeps the full generic type, which Gson needs to
                        // build the right object; a plain Class would lose any type arguments.
                        ConfigEntity fullData = (ConfigEntity) GsonUtil.multiBean(data, new TypeToken<ConfigEntity>() {
                        }.getType());
                        // A null parse result, for example from an empty or unparseable body, goes
                        // to onFailed("") rather than onSucceed, so callers of this method never
                        // receive a null config.
                        if (fullData != null) {
                            if (cb != null) {
                                cb.onSucceed(fullData);
                            }
                        } else {
                            if (cb != null) {
                                cb.onFailed("");
                            }
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    /**
     * Loads one page of market actions from the DB-market endpoint. Unlike most helpers here, it
     * uses the two-argument presenter constructor and parses before checking cb. The parse
     * therefore runs even when no callback is given.
     */
    public static void getDBMarketMarketActionList(int page, int pageSize, String keywords, final RxCB<BasePageResponse<ArrayList<MarketActionEntity>>> cb) {
        String urlPrefix = WebService.getDbMarketMarketActionList(page, pageSize, keywords);
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        BasePageResponse<ArrayList<MarketActionEntity>> fullData = (BasePageResponse<ArrayList<MarketActionEntity>>) GsonUtil.multiBean(data, new TypeToken<BasePageResponse<ArrayList<MarketActionEntity>>>() {
                        }.getType());
                        // The parsed page goes to onSucceed even when it is null, so the caller
                        // must handle a null BasePageResponse.
                        if (cb != null) {
                            cb.onSucceed(fullData);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    /**
     * Loads a page of stone-market posts filtered by keywords and reports the same page type as
     * getDBMarketMarketActionList, but from a different endpoint.
     */
    public static void getMarketActionList(int page, int pageSize, String keywords, final RxCB<BasePageResponse<ArrayList<MarketActionEntity>>> cb) {
        // The first argument is an empty string. The sort is given as two keys with matching
        // directions, each list joined by "|", so post_top pairs with DESC and post_modified pairs
        // with DESC.
        String urlPrefix = WebService.getStoneMarketPostList("", keywords, "post_top|post_modified", "DESC|DESC", page, pageSize);
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            BasePageResponse<ArrayList<MarketActionEntity>> fullData = (BasePageResponse<ArrayList<MarketActionEntity>>) GsonUtil.multiBean(data, new TypeToken<BasePageResponse<ArrayList<MarketActionEntity>>>() {
                            }.getType());
                            cb.onSucceed(fullData);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }


    /**
     * Looks up the market that belongs to a company and reports only its market id.
     */
    public static void getMarketIdByCompanyId(String compayId, final RxCB<String> cb) {
        String urlPrefix = WebService.getStoneMarketInfoByCompanyId(compayId);
        // This presenter is typed with MarkDetailMainEntity and BACK_OBJECT, so getDataList
        // receives an already built object instead of a String to parse.
        new CommonPresenterImpl<>(
                new CommonView<MarkDetailMainEntity>() {
                    @Override
                    public void getDataList(MarkDetailMainEntity data) {
                        if (cb != null) {
                            // A null entity becomes a failure asking the user to pull to refresh
                            // and retry, so onSucceed is only reached with a value read from a
                            // non-null entity.
                            if (data != null) {
                                MarkDetailMainEntity fullData = data;
                                cb.onSucceed(fullData.getMarket_id());
                            } else {
                                cb.onFailed("获取市场ID失败,请下拉刷新重试");
                            }
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                new MarkDetailMainEntity(), MarkDetailMainEntity.class, MyApp.BACK_OBJECT).getUrlData(urlPrefix);
    }

    /**
     * Searches one market's stones by name, one page at a time, and reports the whole parsed
     * CompanyStoneEntity. A null parse result is passed on as is.
     */
    public static void getMarketSearchStoneList(String marketId, String stoneName, int page, int pageSize, final RxCB<CompanyStoneEntity> cb) {
        String urlPrefix = WebService.getStoneMarketStoneListByStoneNameWithMarketId(marketId, stoneName, page, pageSize);
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            CompanyStoneEntity fullData = (CompanyStoneEntity) GsonUtil.multiBean(data, new TypeToken<CompanyStoneEntity>() {
                            }.getType());
                            cb.onSucceed(fullData);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }


    /**
     * Reports the bind-state response text unparsed, so the caller reads the raw String itself.
     */
    public static void getStoneMarketBindState(RxCB<String> cb) {
        String urlPrefix = WebService.getBindStoneMarketStatus();
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            // No check is made on data, so an empty or null body is passed
                            // straight to onSucceed.
                            cb.onSucceed(data);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    /**
     * Loads a page of recruit entries into a PageBean instead of a BasePageResponse.
     */
    public static void getRecruitDataList(int page, int pageSize, String keywords, final RxCB<PageBean<List<RecruitEntity>>> cb) {
        String urlPrefix = WebService.getRecruitList(page, pageSize, keywords);
        // This request ends in getUrlDataWithNoDecrypt, so the body is parsed as returned without
        // the decryption step used by getUrlData.
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            PageBean<List<RecruitEntity>> fullData = (PageBean<List<RecruitEntity>>) GsonUtil.multiBean(data, new TypeToken<PageBean<List<RecruitEntity>>>() {
                            }.getType());
                            cb.onSucceed(fullData);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", MainImgeEntity.class, MyApp.BACK_STRING).getUrlDataWithNoDecrypt(urlPrefix);
    }


    /**
     * Loads a page of finished products for one supplier id and keyword. The page size is left to
     * WebService.
     */
    public static void getFinishedProductListByComId(String spid, String keywords, int page, final RxCB<BasePageResponse<List<FinishedStoneCompEntity>>> cb) {
        String urlPrefix = WebService.getFinishedStoneListByComId(spid, keywords, page);
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        // Logs the raw body before parsing. Parsing uses GsonUtils.getMutileBean
                        // here rather than GsonUtil.multiBean, and runs whether or not cb is set.
                        KLog.e(data);
                        BasePageResponse<List<FinishedStoneCompEntity>> fullData = (BasePageResponse<List<FinishedStoneCompEntity>>) GsonUtils.getMutileBean(data, new TypeToken<BasePageResponse<List<FinishedStoneCompEntity>>>() {
                        }.getType());
                        if (cb != null) {
                            cb.onSucceed(fullData);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }


    /**
     * Loads one page of finished products, filtered by type id, area id and keywords, and reports
     * the parsed page, possibly null.
     */
    public static void getFinishedStoneList(int page, int pageSize, String typeId, String areaId, String keywords, final RxCB<BasePageResponse<ArrayList<FinishedProductEntity>>> cb) {
        String urlPrefix = WebService.getFinishedStoneList(page, pageSize, typeId, areaId, keywords);
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            BasePageResponse<ArrayList<FinishedProductEntity>> fullData = (BasePageResponse<ArrayList<FinishedProductEntity>>) GsonUtil.multiBean(data, new TypeToken<BasePageResponse<ArrayList<FinishedProductEntity>>>() {
                            }.getType());
                            cb.onSucceed(fullData);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    /**
     * Asks for num random finished products and reports them as a plain list with no paging
     * wrapper.
     */
    public static void getFinishedProductRandomList(int num, final RxCB<ArrayList<FinishedProductRandomEntity>> cb) {
        String urlPrefix = WebService.getFinishedProductRandomList(num);
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            ArrayList<FinishedProductRandomEntity> fullData = (ArrayList<FinishedProductRandomEntity>) GsonUtil.multiBean(data, new TypeToken<ArrayList<FinishedProductRandomEntity>>() {
                            }.getType());
                            cb.onSucceed(fullData);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    /**
     * Lists finished-product providers for an area, classify name and keywords.
     */
    public static void getFinishedProductProviderList(String areaId, String classifyName, String keywords, final RxCB<ArrayList<FinishedProductProviderEntity>> cb) {
        // The fixed "2" is passed through to WebService unchanged.
        String urlPrefix = WebService.getFinishedProductProviderList(areaId, classifyName, keywords, "2");
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            ArrayList<FinishedProductProviderEntity> fullData = (ArrayList<FinishedProductProviderEntity>) GsonUtil.multiBean(data, new TypeToken<ArrayList<FinishedProductProviderEntity>>() {
                            }.getType());
                            cb.onSucceed(fullData);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    /**
     * Paged form of getFinishedProductCommonProviderList. The page size is fixed at 16, so page 3
     * asks for items 33 to 48, and flag is passed to WebService untouched.
     */
    public static void getFinishedProductCommonProviderList(String areaId, String classifyName, String keywords, int page, int flag, final RxCB<BasePageResponse<List<FinishedProductProviderEntity>>> cb) {
        String urlPrefix = WebService.getFinishedProductCommonProviderList(areaId, classifyName, keywords, "2", page, 16, flag);
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        // Like getFinishedProductListByComId, this logs the raw body and parses it
                        // before checking cb.
                        KLog.e(data);
                        BasePageResponse<List<FinishedProductProviderEntity>> fullData = (BasePageResponse<List<FinishedProductProviderEntity>>) GsonUtils.getMutileBean(data, new TypeToken<BasePageResponse<List<FinishedProductProviderEntity>>>() {
                        }.getType());
                        if (cb != null) {
                            cb.onSucceed(fullData);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    /**
     * Fetches one finished product's detail. A null parse result is turned into a failure message
     * instead of reaching onSucceed.
     */
    public static void getFinishProductDetail(String productId, final RxCB<FinishedProductDetailEntity> cb) {
        String urlPrefix = WebService.getFinishedProductDetail(productId);
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            FinishedProductDetailEntity fullData = (FinishedProductDetailEntity) GsonUtil.multiBean(data, new TypeToken<FinishedProductDetailEntity>() {
                            }.getType());
                            if (fullData != null) {
                                cb.onSucceed(fullData);
                            } else {
                                cb.onFailed("获取成品详情失败,请重试");
                            }
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            // Network or server errors are passed on with a fixed prefix in front
                            // of the error text, so callers can show the text directly.
                            cb.onFailed("获取成品详情失败" + error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    /**
     * Marks a finished product as collected and reports the raw response text. Errors get a prefix
     * naming the collect action.
     */
    public static void collectionFinishedProduct(String productId, final RxCB<String> cb) {
        String urlPrefix = WebService.collectionFinishedProduct(productId);
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            cb.onSucceed(data);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed("收藏石材成品失败:" + error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    /**
     * Reverses collectionFinishedProduct for the same product id. It uses its own endpoint and its
     * own error prefix.
     */
    public static void uncollectionFinishedProduct(String productId, final RxCB<String> cb) {
        String urlPrefix = WebService.uncollectionFinishedProduct(productId);
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            cb.onSucceed(data);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed("取消收藏石材成品失败:" + error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    /**
     * Asks whether a product is already collected. The raw response text is reported without
     * interpretation, so the caller decides what counts as collected.
     */
    public static void isFinishedProductCollected(String productId, final RxCB<String> cb) {
        String urlPrefix = WebService.isFinishedProductCollected(productId);
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            cb.onSucceed(data);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed("获取石材成品收藏信息失败:" + error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    /**
     * Loads the current collection of finished products as a plain list with no paging wrapper.
     */
    public static void getFinishedProductCollectionList(final RxCB<ArrayList<FinishedProductCollectionEntity>> cb) {
        String urlPrefix = WebService.getFinishedProductCollectionList();
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            ArrayList<FinishedProductCollectionEntity> fullData = (ArrayList<FinishedProductCollectionEntity>) GsonUtil.multiBean(data, new TypeToken<ArrayList<FinishedProductCollectionEntity>>() {
                            }.getType());
                            cb.onSucceed(fullData);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    /**
     * Loads the finished-product categories as a plain list of strings.
     */
    public static void getFinishedProductClassify(final RxCB<ArrayList<String>> cb) {
        String urlPrefix = WebService.getFinishProductClassify();
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            ArrayList<String> fullData = (ArrayList<String>) GsonUtil.multiBean(data, new TypeToken<ArrayList<String>>() {
                            }.getType());
                            cb.onSucceed(fullData);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }


    /**
     * Loads the banner ads for the head of a supply or demand screen. The type decides both the
     * endpoint and how the response is read.
     */
    public static void getSupplyDemandHeadAdList(final SupplyDemandType type, final RxCB<List<SupplyDemandBannerAdEntity>> cb) {
        String urlPrefix = null;
        // Each of the six types has its own ad endpoint. RECRUIT uses the recruit head endpoint,
        // which differs from the others in the format of its response.
        switch (type) {
            case BUY://找货
                urlPrefix = WebService.getDemandSearchAdList();
                break;
            case SUPPLY://供货
                urlPrefix = WebService.getSupplySearchAdList();
                break;
            case RENT://租赁
                urlPrefix = WebService.getRentingSearchAdList();
                break;
            case LOGISTICS://物流
                urlPrefix = WebService.getLogisticsSearchAdList();
                break;
            case PROCESS://加工
                urlPrefix = WebService.getProcessSearchAdList();
                break;
            case RECRUIT://招聘
                urlPrefix = WebService.getRecruitHead();
                break;
        }
        // The presenter is kept in a variable so that the fetch method can be chosen after the
        // switch, depending on the type.
        CommonPresenterImpl impl = new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            // Recruit banners are wrapped in a BaseBean and the list is taken from
                            // getData. The other types return the bare list. A null wrapper
                            // becomes onSucceed(null), not a failure.
                            if (type == (SupplyDemandType.RECRUIT)) {
                                BaseBean<List<SupplyDemandBannerAdEntity>> baseBean = (BaseBean<List<SupplyDemandBannerAdEntity>>) GsonUtil.multiBean(data, new TypeToken<BaseBean<List<SupplyDemandBannerAdEntity>>>() {
                                }.getType());
                                cb.onSucceed(baseBean != null ? baseBean.getData() : null);
                            } else {
                                List<SupplyDemandBannerAdEntity> fullData = (List<SupplyDemandBannerAdEntity>) GsonUtil.multiBean(data, new TypeToken<List<SupplyDemandBannerAdEntity>>() {
                                }.getType());
                                cb.onSucceed(fullData);
                            }
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            type.zhValue();
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", MainImgeEntity.class, MyApp.BACK_STRING);
        // recruit banners come back unencrypted
        if (type == (SupplyDemandType.RECRUIT)) {
            // Pairs with the BaseBean branch above: recruit banners are fetched without
            // decryption, the other types with getUrlData.
            impl.getUrlDataWithNoDecrypt(urlPrefix);
        } else {
            impl.getUrlData(urlPrefix);
        }
    }

    /**
     * Loads the ads shown inside a supply or demand list. The type's zhValue is the only thing
     * that selects the endpoint.
     */
    public static void getSupplyDemandBodyAdList(final SupplyDemandType type, final RxCB<ArrayList<DemandAdEntity>> cb) {
        String urlPrefix = WebService.getPostListAdList(type.zhValue());
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            ArrayList<DemandAdEntity> fullData = (ArrayList<DemandAdEntity>) GsonUtil.multiBean(data, new TypeToken<ArrayList<DemandAdEntity>>() {
                            }.getType());
                            cb.onSucceed(fullData);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", MainImgeEntity.class, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    /**
     * Loads one page of posts for a supply or demand type, always sorted by post_modified
     * descending.
     */
    public static void getSupplyDemandBodyDataList(final SupplyDemandType type, int page, final RxCB<BasePageResponse<ArrayList<SupplyDemandEntity>>> cb) {
        String urlPrefix = null;
        // Only BUY, SUPPLY, RENT, LOGISTICS and PROCESS have a case here. For RECRUIT, urlPrefix
        // stays null when it is handed to getUrlData.
        switch (type) {
            case BUY://找货
                urlPrefix = WebService.getDemandList("post_modified", "desc", page);
                break;
            case SUPPLY://供货
                urlPrefix = WebService.getSupplyList("post_modified", "desc", page);
                break;
            case RENT://租赁
                urlPrefix = WebService.getRentingList("post_modified", "desc", page);
                break;
            case LOGISTICS://物流
                urlPrefix = WebService.getLogisticsList("post_modified", "desc", page);
                break;
            case PROCESS://加工
                urlPrefix = WebService.getProcessList("post_modified", "desc", page);
                break;
        }
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            BasePageResponse<ArrayList<SupplyDemandEntity>> fullData = (BasePageResponse<ArrayList<SupplyDemandEntity>>) GsonUtil.multiBean(data, new TypeToken<BasePageResponse<ArrayList<SupplyDemandEntity>>>() {
                            }.getType());
                            cb.onSucceed(fullData);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    public static void getSupplyDemandDetail(String postId) {
        String urlPrefix = WebService.getSupplyDemandInfo(postId);
        new CommonPresenterImpl<>(
                new CommonView<BaseResponse<String>>() {
                    @Override
                    public void getDataList(BaseResponse<String> data) {
                        data.toString();
                    }

                    @Override
                    public void showError(Object error) {
                    }
                },
                new BaseResponse()).getUrlResultData(urlPrefix);
    }

    /**
     * Searches posts by free text and reports a page of SupplyDemandEntity, sorted by
     * post_modified descending.
     */
    public static void searchDemandInfo(int page, String searchStr, final RxCB<BasePageResponse<ArrayList<SupplyDemandEntity>>> cb) {
        // The one-argument URLEncoder.encode uses the platform default charset, which is UTF-8 on
        // Android. A space becomes "+", so "red stone" is sent as "red+stone".
        String urlPrefix = WebService.getPostListByQuery(URLEncoder.encode(searchStr), "post_modified", "desc", page);
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        // Parsed with GsonUtils.getMutileBean before the cb check, so the parse
                        // happens even without a callback.
                        BasePageResponse<ArrayList<SupplyDemandEntity>> fullData = (BasePageResponse<ArrayList<SupplyDemandEntity>>) GsonUtils.getMutileBean(data, new TypeToken<BasePageResponse<ArrayList<SupplyDemandEntity>>>() {
                        }.getType());
                        if (cb != null) {
                            cb.onSucceed(fullData);
                        }
                    }

                    @Override
                    public void showError(Object error) {

                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }

                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);

    }

    /**
     * Bookmarks a stone-market post and reports the raw response. It uses markStoneMarketPost,
     * which is a different endpoint from markPost used by collectionsupply.
     */
    public static void collection(String postId, final RxCB<String> cb) {
        String urlPrefix = WebService.markStoneMarketPost(postId);
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            cb.onSucceed(data);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    /**
     * Removes the stone-market bookmark set by collection for the same post id.
     */
    public static void uncollection(String postId, final RxCB<String> cb) {
        String urlPrefix = WebService.unmarkStoneMarketPost(postId);
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            cb.onSucceed(data);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    /**
     * Bookmarks a supply or demand post through markPost and reports the raw response text.
     */
    public static void collectionsupply(String postId, final RxCB<String> cb) {
        String urlPrefix = WebService.markPost(postId);
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            cb.onSucceed(data);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    /**
     * Removes the bookmark set by collectionsupply for the same post id.
     */
    public static void uncollectsupply(String postId, final RxCB<String> cb) {
        String urlPrefix = WebService.unmarkPost(postId);
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            cb.onSucceed(data);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    /**
     * Likes a post and reports the raw response on success.
     */
    public static void zan(String postId, final RxCB<String> cb) {
        String urlPrefix = WebService.likePost(postId);
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            cb.onSucceed(data);
                        }
                    }

                    @Override
                    public void showError(final Object error) {
                        // On error this only shows a toast and never calls cb.onFailed, so the
                        // caller hears only about success.
                        StringUtil.showToast("点赞失败：" + error.toString());
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    /**
     * Removes a like set by zan. Unlike zan, errors go to cb.onFailed with no toast.
     */
    public static void unzan(String postId, final RxCB<String> cb) {
        String urlPrefix = WebService.unlikePost(postId);
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        if (cb != null) {
                            cb.onSucceed(data);
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

    /**
     * Posts a reply, with an optional compressed image, as a form POST. It checks the length
     * first, then sends, then shows its own success or failure feedback. On success the decrypted
     * data goes to cb.
     */
    public static void comment(View view, String postId, String commentId, String beReplyUserName, String content, String fileName, boolean allowAttachment, final RxCB<String> cb) {
        // Passes when the trimmed text has at least 2 characters, or when attachments are allowed
        // and a file name is given. For example, "a" with no image fails, while "ab" passes, and
        // so does "" with allowAttachment true and an image.
        if (!(content.trim().length() > 1
                || (allowAttachment && !TextUtils.isEmpty(fileName)))) {
            StringUtil.showToast("请至少输入2个字");
            // cb is called here and in both failure paths below without a null check, so callers
            // must pass a non-null callback.
            cb.onFailed("");
            return;
        }

        // The second check asks MineChecker whether the trimmed length is within the allowed
        // maximum, and the toast includes that maximum so the user knows how far to cut.
        if (!MineChecker.obtain().checkCommentCharNumValid(content.trim().length())) {
            StringUtil.showToast("评论字数超过" + MineChecker.obtain().getMaxNumOfCommentChar() + "字");
            cb.onFailed("");
            return;
        }
        // The common HTTP URL is also used as the key for decrypting the reply below. That is why
        // it is final and captured by the anonymous view.
        final String urlPrefix = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", "addComment");
        params.put("postId", postId);
        params.put("postBeReplyUsername", beReplyUserName);
        params.put("content", content);
        params.put("postImage", "");
        // "0" is sent when commentId is empty or null; otherwise the given comment id is sent.
        params.put("detailPostId", TextUtils.isEmpty(commentId) ? "0" : commentId);
        if (!TextUtils.isEmpty(fileName)) {
            try {
                InputStream imgfileIs = ViewUtil.compressImageSize(fileName);
                // The name after the last backslash is used. "C:\\pics\\a.jpg" becomes "a.jpg",
                // while a path with only "/" separators finds no backslash, so -1 + 1 = 0 keeps
                // the whole path.
                String tempName = fileName.substring(fileName.lastIndexOf("\\")
                        + 1);
                final String img_Type = "image/jpeg";
                params.put("sg_image", imgfileIs, tempName, img_Type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        new CommonPresenterImpl<>(
                new CommonView<BaseOtherResponse<String>>() {
                    @Override
                    public void getDataList(BaseOtherResponse<String> data) {
                        // The encrypted payload is decrypted with the response's skey and the
                        // request URL before the errno check, so it is ready to hand to onSucceed.
                        final String realData = WebService.getDescryptData(data.getSkey(), urlPrefix, data.getData());
                        // The extra data block is extracted from the response. Only it is
                        // inspected for the bonus amount.
                        String otherData = WebService.getRealOtherData(urlPrefix, data, 1);
                        // Success needs both errno "0" and a non-null extra block. Any other
                        // errno, or a missing block, is reported as a failed reply.
                        if ("0".equals(data.getErrno()) && otherData != null) {
                            // An empty JSON object means no bonus, so only a plain success toast
                            // is shown. Otherwise bonusCoin is read and shown in the reward popup
                            // anchored to view.
                            if (!"{}".equals(otherData)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(otherData);
                                    String result = jsonObject.getString("bonusCoin");
                                    Tools.showGetMaobiPopWindow(view.getContext(), view, result, "回复成功已赚取积分");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    StringUtil.showToast("回复成功");
                                }
                            } else {
                                StringUtil.showToast("回复成功");
                            }
                            if (cb != null) {
                                cb.onSucceed(realData);
                            }
                        } else {
                            StringUtil.showToast("回复失败,请重试");
                            cb.onFailed("");
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        // The user sees the error text in a toast, while the callback gets an
                        // empty message, the same as for the validation failures above.
                        StringUtil.showToast("回复失败" + error.toString());
                        cb.onFailed("");
                    }
                },
                new BasePageResponse()).postUrlPagingData(urlPrefix, params);
    }

    /**
     * Likes a comment. When the response carries extra data, it shows the bonus popup anchored to
     * view and then reports an empty string on success.
     */
    public static void commentzan(final View view, String postId, final RxCB<String> cb) {
        String urlPrefix = WebService.likeCommentPost(postId);
        // Uses a BaseOtherResponse seed and getUrlOhterData, so getDataList receives the wrapper
        // with errno and extra data instead of a raw String.
        new CommonPresenterImpl<>(
                new CommonView<BaseOtherResponse>() {
                    @Override
                    public void getDataList(BaseOtherResponse data) {
                        // Success is errno "0". With no extra data nothing is shown and only the
                        // callback fires; with extra data its text is parsed for bonusCoin.
                        if (data.getErrno().equals("0")) {
                            if (data.getOtherdata() != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data.getOtherdata().toString());
                                    String result = jsonObject.getString("bonusCoin");
                                    Tools.showGetMaobiPopWindow(view.getContext(), view, result, "评论成功已赚取积分");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    StringUtil.showToast("评论成功");
                                }
                            }
                            if (cb != null) {
                                cb.onSucceed("");
                            }
                        } else {
                            // On a non-zero errno the server's friendly message is shown as is,
                            // and cb gets an empty failure message. cb must not be null here or in
                            // showError.
                            StringUtil.showToast(data.getFriendmsg());
                            cb.onFailed("");
                        }
                    }

                    @Override
                    public void showError(Object error) {
                        StringUtil.showToast("点赞失败：" + error.toString());
                        cb.onFailed("");
                    }
                },
                new BaseOtherResponse()).getUrlOhterData(urlPrefix);
    }


    /**
     * Fetches the ids of the user's bookmarked stone-market posts and reports them as a list of
     * strings. Parse errors give a shorter or empty list rather than a failure.
     */
    public static void getMyCollectionList(final RxCB<ArrayList<String>> cb) {
        String urlPrefix = WebService.getMyMarkStoneMarketPostIdList();
        new CommonPresenterImpl<>(
                new CommonView<String>() {
                    @Override
                    public void getDataList(String data) {
                        // The list is created before parsing so that onSucceed always receives a
                        // list, empty when data is empty, "null", or cannot be parsed.
                        ArrayList<String> idlist = new ArrayList<String>();
                        if (cb != null) {
                            try {
                                // strip the surrounding brackets, then split the comma separated ids
                                if (!TextUtils.isEmpty(data)
                                        && !data.equals("null")) {
                                    // The first and last characters are dropped, assumed to be
                                    // brackets. "[12,34]" gives "12,34", which the split turns
                                    // into "12" and "34". Spaces are kept, so "[1, 2]" yields "1"
                                    // and " 2".
                                    String ids = data.substring(1,
                                            data.length() - 1);
                                    // With no comma the whole inner text is one id, so "[7]" gives
                                    // ["7"], and "[]" gives a single empty-string entry. A
                                    // one-character body makes substring throw, which the empty
                                    // catch swallows, leaving the list empty.
                                    if (ids.contains(",")) {
                                        idlist.addAll(Arrays
                                                .asList(ids.split(",")));
                                    } else {
                                        idlist.add(ids);
                                    }
                                }
                            } catch (Exception e) {

                            }
                            // Reached even after a swallowed exception, so a malformed body is
                            // reported as success with whatever ids were added before the failure.
                            cb.onSucceed(idlist);

                        }

                    }

                    @Override
                    public void showError(Object error) {
                        if (cb != null) {
                            cb.onFailed(error.toString());
                        }
                    }
                },
                "", null, MyApp.BACK_STRING).getUrlData(urlPrefix);
    }

}
