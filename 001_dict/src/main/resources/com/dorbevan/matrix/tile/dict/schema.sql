CREATE TABLE IF NOT EXISTS Dict (
    dictId      BIGINT AUTO_INCREMENT PRIMARY KEY,
    dicKey      VARCHAR(100) NOT NULL,
    dicValue    VARCHAR(500),
    description VARCHAR(500),
    orderNo     INT,
    parentId    BIGINT NOT NULL DEFAULT 0,
    autoLoad    BOOLEAN,
    status      VARCHAR(10),
    gmtCreate   TIMESTAMP,
    gmtModify   TIMESTAMP
);
