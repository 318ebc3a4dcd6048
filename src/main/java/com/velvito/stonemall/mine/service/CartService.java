/*
 * Lazily created single service object that passes cart additions, updates, deletions and the
 * cart-list query straight to one CartDao fetched when the service is built.
 */
package com.velvito.stonemall.mine.service;

import com.velvito.stonemall.mine.dao.CartDao;
import com.velvito.stonemall.mine.entity.CartEntity;

import java.util.List;

public class CartService {
    private static CartService instance;
    private CartService(){}
    public static CartService newInstance(){
        if(null == instance){
            instance = new CartService();
        }
        return instance;
    }
    private CartDao dao = CartDao.newInstance();
    /**
     * Adds the elements one by one through the DAO in list order; a null list throws at size().
     */
    public void addCarts(List<CartEntity> list){
        for(int i = 0; i < list.size();i++){
            dao.addCart(list.get(i));
        }
    }

    public void addCart(CartEntity cartEntity) {
        dao.addCart(cartEntity);
    }
    public void deleteCart(CartEntity cartEntity){
        dao.deleteCart(cartEntity);
    }
    public void deleteCarts(){
        dao.deleteCarts();
    }
    public List<CartEntity> findCartList(){
        return dao.findCartList();
    }

    public void updateCart(CartEntity cart) {
        dao.updateCart(cart);
    }
}
