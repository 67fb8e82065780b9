// Stand-in for the mall protocol's FavoriteProductDTO (com.mirito.himalaya trading protocol): a SKU to add to the favourites, as sent to the server.
package com.mirito.himalaya.trading.mallprotocol.customer.core.model.favorite.dto;

public class FavoriteProductDTO {
    private String productSkuId;
    private int favoriteProductType;

    public void setProductSkuId(String productSkuId) {
        this.productSkuId = productSkuId;
    }

    public void setFavoriteProductType(int favoriteProductType) {
        this.favoriteProductType = favoriteProductType;
    }
}
